/*
 * Adapter item that renders one medication overview row in a FlexibleAdapter list and starts
 * loading a child's details when its view button is pressed. The view holder builds the labelled
 * value rows on a child card once. bindViewHolder fills in the avatar and names, and maps each raw
 * status string to a display text and color, with N/A for null values. The button looks up the
 * matching Child in the shared Children list and hands it to the presenter. The item also filters
 * by title and keeps its section header.
 */
package link.admin_side.medical.overview.models;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.overview.MedicalOverviewPresenter;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

import org.apache.commons.lang3.StringUtils;

public class MedicalOverviewItem extends AbstractItem<MedicalOverviewItem.NextStepsViewHolder> implements IFilterable, ISectionable<MedicalOverviewItem.NextStepsViewHolder, IHeader> {

    /**
     * Row data for this item; read on every bind and again by the click handler.
     */
    MedicalViewItem.Medication medication;
    /**
     * Section header for sectioning; stays null until setHeader is called.
     */
    IHeader header;
    MedicalOverviewPresenter overviewPresenter;
    Children children;

    /**
     * The title is handed to the base item and is the text that filter matches against.
     */
    public MedicalOverviewItem(MedicalOverviewPresenter overviewPresenter, String title, MedicalViewItem.Medication medication,
                               Children children) {
        super(title);
        this.medication = medication;
        this.children = children;
        this.overviewPresenter = overviewPresenter;
    }

    @Override
    public NextStepsViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepsViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NextStepsViewHolder holder, int position, List payloads) {
        holder.card.loadAvatar(medication.photograph).setFirstName(medication.getFirst_name()).setLastName(medication.getLast_name());

        // Every bind hides the concerns row and forces the vaccination row visible, so a recycled
        // holder does not carry over another row's visibility.
        holder.vConcern.setVisibility(View.GONE);
        holder.vVaccinations.setVisibility(View.VISIBLE);
        holder.tvVaccinationsValue.setVisibility(View.VISIBLE);
        // With a null status the vaccination value is shown as N/A, so a recycled holder does not
        // keep the previous row's text and color.
        if (this.medication.vaccinations_status != null) {
            // Status matching ignores case, so "Overdue" and "OVERDUE" both take this branch and
            // are colored with removeColor.
            if (this.medication.vaccinations_status.equalsIgnoreCase("overdue")) {
                holder.tvVaccinationsValue.setText(holder.itemView.getResources().getString(R.string.medicalOverview_overview_item_overdue));
                // The text finally shown is the raw status with only its first letter uppercased,
                // e.g. "overdue" displays as "Overdue".
                holder.tvVaccinationsValue.setText(StringUtils.capitalize(this.medication.vaccinations_status));
                holder.tvVaccinationsValue.setTextColor(ContextCompat.getColor(holder.tvVaccinationsValue.getContext(), R.color.removeColor));
            } else if (this.medication.vaccinations_status.equalsIgnoreCase("required")) {
                holder.tvVaccinationsValue.setText("Complete");
                holder.tvVaccinationsValue.setTextColor(ContextCompat.getColor(holder.tvVaccinationsValue.getContext(), R.color.buttonGreen));
            } else {
                holder.tvVaccinationsValue.setText(holder.getContentView().getContext().getString(R.string.application_item_na));
                holder.tvVaccinationsValue.setTextColor(ImageUtils.getThemeColor(holder.tvVaccinationsValue, R.attr._Text_pole_text));
            }
        } else {
            holder.tvVaccinationsValue.setText(holder.getContentView().getContext().getString(R.string.application_item_na));
            holder.tvVaccinationsValue.setTextColor(ImageUtils.getThemeColor(holder.tvVaccinationsValue, R.attr._Text_pole_text));
        }

        // The date string is reformatted by DateFormat into the current display format; a null
        // value shows N/A instead.
        if (this.medication.last_accident == null) {
            holder.tvLastAccident.setText(holder.getContentView().getContext().getString(R.string.application_item_na));
        } else {
            holder.tvLastAccident.setText(new DateFormat(this.medication.last_accident).getCurrentDateFormat());
        }

        // A null flag shows N/A; "0" shows an uppercased NO in red, and any other value, e.g. "1",
        // shows an uppercased YES in green.
        if (this.medication.signed == null) {
            holder.tvSigned.setText(holder.getContentView().getContext().getString(R.string.application_item_na));
            holder.tvSigned.setTextColor(ImageUtils.getThemeColor(holder.tvSigned, R.attr._Text_pole_text));
        } else {
            if (!this.medication.signed.equalsIgnoreCase("0")) {
                holder.tvSigned.setTextColor(ContextCompat.getColor(holder.tvSigned.getContext(), R.color.buttonGreen));
                holder.tvSigned.setText(holder.getContentView().getContext().getString(R.string.application_item_yes).toUpperCase());
            } else {
                holder.tvSigned.setTextColor(ContextCompat.getColor(holder.tvSigned.getContext(), R.color.removeColor));
                holder.tvSigned.setText(holder.getContentView().getContext().getString(R.string.application_item_no).toUpperCase());
            }
        }

        // Only "active" and "complete" are recognised, case-insensitively; any other non-null
        // value is shown as Pending in orange.
        if (this.medication.medication == null) {
            holder.tvMedication.setText(holder.getContentView().getContext().getString(R.string.application_item_na));
            holder.tvMedication.setTextColor(ImageUtils.getThemeColor(holder.tvMedication, R.attr._Text_pole_text));
        } else {
            holder.tvMedication.setText(this.medication.medication);
            if (this.medication.medication.equalsIgnoreCase("active")) {
                holder.tvMedication.setTextColor(ContextCompat.getColor(holder.tvMedication.getContext(), R.color.buttonGreen));
                holder.tvMedication.setText("Active");
            } else if (this.medication.medication.equalsIgnoreCase("complete")) {
                holder.tvMedication.setTextColor(ContextCompat.getColor(holder.tvMedication.getContext(), R.color.removeColor));
                holder.tvMedication.setText("Complete");
            } else {
                holder.tvMedication.setTextColor(ContextCompat.getColor(holder.tvMedication.getContext(), R.color.orange));
                holder.tvMedication.setText("Pending");
            }
        }

        // Concerns is treated as a date string and formatted the same way as the last accident
        // date.
        if (this.medication.concerns == null) {
            holder.tvConcerns.setText(holder.getContentView().getContext().getString(R.string.application_item_na));
        } else {
            holder.tvConcerns.setText(new DateFormat(this.medication.concerns).getCurrentDateFormat());
        }

        // Each bind replaces the listener, so a recycled button acts on the row bound most
        // recently.
        holder.btnView.setOnClickListener(v -> {
            Child child = null;
            // Linear search that compares the child's id, turned into a string, with the
            // medication id, e.g. an id of 42 matches "42"; the first match wins.
            for (int i = 0, count = children.getChildList().size(); i < count; i++) {
                if (String.valueOf(children.getChildList().get(i).getId()).equals(medication.id)) {
                    child = children.getChildList().get(i);
                    break;
                }
            }
            // With no matching child the click does nothing; otherwise the presenter receives a
            // fresh HTTP client from the holder's context, the id and the child.
            if (child != null) {
                overviewPresenter.getData(NetworkUtils.getAsyncHttp(holder.getContentView().getContext()), medication.id, child);
            }
        });
    }

    /**
     * A null title never matches. The title is lowercased and trimmed but the constraint is used
     * as given, so a title "Anna " matches "ann" but not "Ann".
     */
    @Override
    public boolean filter(String constraint) {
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
    public int getLayoutRes() {
        return R.layout.layout_medical_overview_item;
    }

    @Override
    public String toString() {
        return "MedicalOverviewItem[" + super.toString() + "]";
    }

    /**
     * Builds the card's value rows once per holder, so each bind only has to set texts and colors.
     */
    static final class NextStepsViewHolder extends BaseFlexibleViewHolder {

        final ChildCardLeftAvatar card;
        final TextView tvLastAccident;
        final TextView tvSigned;
        final TextView tvMedication;
        final TextView tvConcerns;
        final View vConcern;
        final TextView tvVaccinationsValue;
        final View vVaccinations;
        final View btnView;

        NextStepsViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.medical_overview_item_card);
            tvLastAccident = card.addTitleForStringValue(R.string.medicalOverview_overview_item_lastAccident);
            tvSigned = card.addTitleForStringValue(R.string.medicalOverview_overview_item_signed);
            tvMedication = card.addTitleForStringValue(R.string.medicalOverview_overview_item_medication);
            tvConcerns = card.addTitleForStringValue(R.string.medicalOverview_overview_item_concerns);
            // The parent of the value view is kept so bind can hide or show the whole labelled
            // row, not just the value.
            vConcern = (View) tvConcerns.getParent();
            tvVaccinationsValue = card.addTitleForStringValue(R.string.medicalOverview_overview_item_vaccinations);
            vVaccinations = (View) tvVaccinationsValue.getParent();
            // The card's first action button is the view button that bindViewHolder wires up.
            btnView = card.getActionButtons().getButton1View();
        }
    }
}
