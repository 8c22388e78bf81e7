/*
 * Shows one vaccination record as a card row in a FlexibleAdapter list, with its name, age due,
 * required flag and what it protects against, and wires the card's two action buttons. Edit opens
 * VaccinationManageActivity with the whole record as an extra. Delete first asks for confirmation
 * and then calls the presenter's deleteVaccination with the record id and this item's getId()
 * value. The view holder adds the card's rows once, so each bind only sets text, colours and click
 * listeners.
 */
package link.admin_side.medical.vaccination.overview.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.vaccination.data.VaccinationModelsDto;
import link.admin_side.medical.vaccination.manage.VaccinationManageActivity;
import link.admin_side.medical.vaccination.overview.VaccinationPresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;

import org.apache.commons.lang3.text.WordUtils;

public class VaccinationOverviewItem extends AbstractItem<VaccinationOverviewItem.VaccinationOverviewItemVH> implements IFilterable {

    Context context;
    VaccinationModelsDto.VaccinationModelItemDto itemDto;
    VaccinationPresenter vaccinationPresenter;

    /**
     * Keeps the context for strings, colours, dialogs and starting activities, and the presenter
     * that the delete confirmation calls.
     */
    public VaccinationOverviewItem(Context context, VaccinationPresenter vaccinationPresenter, VaccinationModelsDto.VaccinationModelItemDto itemDto) {
        super("");
        this.itemDto = itemDto;
        this.context = context;
        this.vaccinationPresenter = vaccinationPresenter;
    }

    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        return super.shouldNotifyChange(newItem);
    }

    @Override
    public VaccinationOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VaccinationOverviewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VaccinationOverviewItemVH holder, int position, List<Object> payloads) {
        holder.textNameValue.setText(WordUtils.capitalize(itemDto.getName()));
        holder.textAgeValue.setText(itemDto.getFrom_text());
        // "1" shows yes in green and "0" shows no in red; any other value shows n/a and sets no
        // colour here.
        if (itemDto.getRequired().equals("1")) {
            holder.textRequiredValue.setText(context.getString(R.string.application_item_yes));
            holder.textRequiredValue.setTextColor(ContextCompat.getColor(context, R.color.buttonGreen));
        } else if (itemDto.getRequired().equals("0")) {
            holder.textRequiredValue.setText(context.getString(R.string.application_item_no));
            holder.textRequiredValue.setTextColor(ContextCompat.getColor(context, R.color.removeColor));
        } else {
            holder.textRequiredValue.setText(context.getString(R.string.application_item_na));
        }
        holder.textProtestValue.setText(WordUtils.capitalize(itemDto.getPrevents()));

        // The listener is set again on every bind, so it always carries the record bound last to
        // this holder.
        holder.btnEdit.setOnClickListener(view -> {
            Intent intent = new Intent(context, VaccinationManageActivity.class);
            // The record travels under the key "vaccination", which VaccinationManageActivity
            // reads to know which entry to edit.
            intent.putExtra("vaccination", itemDto);
            context.startActivity(intent);
        });
        // The position captured at bind time is only logged and forwarded; the presenter call uses
        // the record id.
        holder.btnDelete.setOnClickListener(view -> {
            LogApp.debug("BottlesOverviewPresenter", "position " + position);
            showDialogRemove(itemDto.getId(), position, itemDto.getName());
        });
    }

    /**
     * Neither back nor an outside touch closes the dialog, so only OK or Cancel ends it; OK
     * dismisses before asking the presenter to delete.
     */
    public void showDialogRemove(String id, int position, String medalName) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setCancelable(false).setPositiveButton(context.getString(R.string.application_item_okUppercased), (dialog, which) -> {
            dialog.dismiss();
            vaccinationPresenter.deleteVaccination(id, getId());
        }).setNegativeButton(context.getString(R.string.application_item_cancel), (dialog1, id1) -> dialog1.dismiss());
        AlertDialog deleteDialog = alert.create();
        deleteDialog.setTitle(context.getString(R.string.application_alert_warning));
        deleteDialog.setMessage(context.getString(R.string.application_alert_deleting));
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }

    @Override
    public boolean filter(String constraint) {
        // The constraint is not lower-cased here, so a caller must pass it lower-case: a title
        // "Polio" matches "pol" but not "Pol", and a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "VaccinationOverviewItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_vaccination_overview_item;
    }

    static final class VaccinationOverviewItemVH extends BaseFlexibleViewHolder {
        final TitleValueCard card;
        final TextView textNameValue;
        final TextView textAgeValue;
        final TextView textRequiredValue;
        final TextView textProtestValue;
        final View btnEdit;
        final View btnDelete;

        VaccinationOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The order of addTitleForStringValue calls sets the row order on the card: name,
            // protects against, age due, required.
            card = view.findViewById(R.id.status_vaccination_overview_item_card);
            textNameValue = card.addTitleForStringValue(R.string.vaccinations_overview_item_medicationName);
            textProtestValue = card.addTitleForStringValue(R.string.vaccinations_overview_item_protectsAgainst);
            textAgeValue = card.addTitleForStringValue(R.string.vaccinations_overview_item_ageDue);
            textRequiredValue = card.addTitleForStringValue(R.string.vaccinations_overview_item_required);
            // Action button 1 is edit and button 2 is delete.
            btnEdit = card.getActionButtons().getButton1View();
            btnDelete = card.getActionButtons().getButton2View();
        }
    }
}
