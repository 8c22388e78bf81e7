/*
 * Builds one list row for a child's vaccination status inside a FlexibleAdapter. The holder is
 * created once per row view and adds the date-of-birth, age and status rows to the child card.
 * Each bind fills that card with avatar, names, date of birth and age. It then picks the status
 * text and colour by comparing the status to localized labels, and wires the card's first action
 * button to open StatusVaccinationOverviewActivity for that child. The header reference supports
 * the adapter's sections, and filter matches rows against the item's title.
 */
package link.admin_side.medical.vaccination.children_vaccin.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.vaccination.data.ChildVaccinationModelsDto;
import link.admin_side.medical.vaccination.status.StatusVaccinationOverviewActivity;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

import org.apache.commons.lang3.text.WordUtils;

public class ChildVaccinationOverviewItem extends AbstractItem<ChildVaccinationOverviewItem.ChildVaccinationOverviewItemVH>
        implements IFilterable, ISectionable<ChildVaccinationOverviewItem.ChildVaccinationOverviewItemVH, IHeader> {


    /**
     * Section header assigned by the adapter through setHeader; it stays null until then.
     */
    IHeader header;
    ChildVaccinationModelsDto.VaccinationModelItemDto vaccinationModelsDto;
    /**
     * Context from the constructor, used for strings, colours and starting the status activity
     * from the click listener.
     */
    Context context;

    public ChildVaccinationOverviewItem(Context context, ChildVaccinationModelsDto.VaccinationModelItemDto childVaccinationModelsDto) {
        super("");
        this.vaccinationModelsDto = childVaccinationModelsDto;
        this.context = context;
    }

    @Override
    public ChildVaccinationOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildVaccinationOverviewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildVaccinationOverviewItemVH holder, int position, List payloads) {
        // The age is used twice: as the quantity that picks the plural form, and as the number
        // formatted into it. For example, 14 selects the form for 14 and prints "14".
        int age = DateUtils.getAge(vaccinationModelsDto.getBirth());
        holder.card.loadAvatar(vaccinationModelsDto.getImage())
                .setFirstName(vaccinationModelsDto.getFirst_name())
                .setLastName(vaccinationModelsDto.getLast_name())
                .setDOB(new DateFormat(DateUtils.getRightDate(vaccinationModelsDto.getBirth())).getCurrentDateFormat())
                .setAge(holder.itemView.getContext().getResources().getQuantityString(R.plurals.months_type, age, age));

        // The status is compared case-insensitively against the overdue and required string
        // resources. Overdue shows the status itself, capitalized, in removeColor. Required shows
        // the localized "complete" action in buttonGreen. Any other value shows N/A in the theme's
        // text colour.
        if (vaccinationModelsDto.getStatus().equalsIgnoreCase(holder.itemView.getResources().getString(R.string.childrensVaccinations_overview_edittext_overdue))) {
            holder.textStatusValue.setText(WordUtils.capitalize(vaccinationModelsDto.getStatus()));
            holder.textStatusValue.setTextColor(ContextCompat.getColor(context, R.color.removeColor));
        } else if (vaccinationModelsDto.getStatus().equalsIgnoreCase(holder.itemView.getResources().getString(R.string.childrensVaccinations_overview_edittext_required))) {
            holder.textStatusValue.setText(context.getString(R.string.application_alert_action_complete));
            holder.textStatusValue.setTextColor(ContextCompat.getColor(context, R.color.buttonGreen));
        } else {
            holder.textStatusValue.setText(context.getString(R.string.application_item_na));
            // The colour comes from a theme attribute resolved against this TextView, so it
            // follows the current theme rather than a fixed colour resource.
            holder.textStatusValue.setTextColor(ImageUtils.getThemeColor(holder.textStatusValue, R.attr._Text_pole_text));
        }

        // The listener is replaced on every bind, so a recycled holder opens the child of the item
        // currently bound, not the one bound before.
        holder.btnView.setOnClickListener(view -> {
            Intent intent = new Intent(context, StatusVaccinationOverviewActivity.class);
            // The status screen receives the child through the "childId" extra, so the key must
            // match what that screen reads.
            intent.putExtra("childId", vaccinationModelsDto.getChild_id());
            context.startActivity(intent);
        });
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, not the constraint. A title " Flu " becomes
        // "flu" and matches "fl" but not "Fl", so callers must pass a lowercase constraint.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }


    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return "VaccinationOverviewItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_child_vaccination_overview_item;
    }

    /**
     * Looks up the card views once at creation so that every bind only sets values on them.
     */
    static final class ChildVaccinationOverviewItemVH extends BaseFlexibleViewHolder {

        final ChildCardLeftAvatar card;
        final TextView textStatusValue;
        final View btnView;

        ChildVaccinationOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            card = view.findViewById(R.id.child_vaccination_overview_item_card);
            // The DOB and age rows are added here, once per holder, so that the setDOB and setAge
            // calls in bind have views to fill.
            card.addDOBView().addAgeView();
            // The status row is created with its label, and the returned TextView is what bind
            // colours and fills.
            textStatusValue = card.addTitleForStringValue(R.string.childrensVaccinations_overview_item_status);
            btnView = card.getActionButtons().getButton1View();

        }

    }
}
