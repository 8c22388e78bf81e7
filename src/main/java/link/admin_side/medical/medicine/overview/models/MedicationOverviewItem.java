/*
 * Renders one medication as a card in a FlexibleAdapter list, with rows for visibility, name,
 * reason, single dose and frequency, plus edit and remove buttons. RoomsViewHolder builds the card
 * rows once per view, and bindViewHolder fills them from the held medication each time the adapter
 * binds. Edit opens MedicationAddActivity with the medication. Remove asks for confirmation and
 * then calls the shared MedicationOverviewPresenter, whose view state, not this item, reports the
 * outcome. The item also filters on its title and keeps the section header the adapter assigns.
 */
package link.admin_side.medical.medicine.overview.models;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.medicine.manage.MedicationAddActivity;
import link.admin_side.medical.medicine.overview.MedicationOverviewActivity;
import link.admin_side.medical.medicine.overview.MedicationOverviewPresenter;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ViewCard;
import link.general.utils.NetworkUtils;

public class MedicationOverviewItem extends AbstractItem<MedicationOverviewItem.RoomsViewHolder>
        implements IFilterable, ISectionable<MedicationOverviewItem.RoomsViewHolder, IHeader> {

    /**
     * Data shown on the card; also sent whole to the edit screen.
     */
    MedicalMedication.Medication medication;
    IHeader header;
    /**
     * Presenter that performs removal; the item only triggers the request.
     */
    MedicationOverviewPresenter overviewPresenter;

    /**
     * id goes to AbstractItem as the item's identity in the adapter; medication and presenter are
     * kept for binding and removal.
     */
    public MedicationOverviewItem(MedicationOverviewPresenter overviewPresenter, String id, MedicalMedication.Medication medication) {
        super(id);
        this.medication = medication;
        this.overviewPresenter = overviewPresenter;
    }

    @Override
    public RoomsViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RoomsViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final RoomsViewHolder holder, int position, List payloads) {

        // Visibility codes "1", "2" and "3" map to their own labels; any other code falls back to
        // TYPE_MEDICATION_4.
        switch (medication.visibility) {
            case "1":
                holder.tvBatchCode.setText(MedicationOverviewActivity.TYPE_MEDICATION_1);
                break;
            case "2":
                holder.tvBatchCode.setText(MedicationOverviewActivity.TYPE_MEDICATION_2);
                break;
            case "3":
                holder.tvBatchCode.setText(MedicationOverviewActivity.TYPE_MEDICATION_3);
                break;
            default:
                holder.tvBatchCode.setText(MedicationOverviewActivity.TYPE_MEDICATION_4);
                break;
        }
        holder.tvNameMedication.setText(medication.name);
        holder.tvReason.setText(medication.reason);
        holder.tvSingleDose.setText(medication.dose);
        holder.tvFrequency.setText(medication.frequency);
        final String image = medication.image;


        // Both branches set the image because holders are recycled; a null or empty URL gets the
        // placeholder, so the previous item's avatar is replaced either way.
        if (!TextUtils.isEmpty(image)) {
            holder.card.loadAvatarRight(image);

        } else {
            holder.card.setRightImageDrawable(holder.itemView.getResources()
                    .getDrawable(R.drawable.profile_foto_loading));
        }


        // Listeners are reassigned on every bind so that a recycled holder acts on the medication
        // it currently shows.
        holder.flEdit.setOnClickListener(view -> {
            Intent intentView = new Intent(holder.getContentView().getContext(), MedicationAddActivity.class);
            // The medication object travels as the "med" extra, which requires it to be
            // Serializable or Parcelable.
            intentView.putExtra("med", medication);
            holder.getContentView().getContext().startActivity(intentView);
        });

        holder.flRemove.setOnClickListener(view -> {
            // The numeric id is turned into text for the request parameter.
            showDialogRemove(holder.getContentView().getContext(), String.valueOf(medication.id));
        });

    }

    /**
     * Builds a confirmation dialog that can only be left through its buttons, since back-press
     * cancel and outside taps are both turned off.
     */
    public void showDialogRemove(Context context, final String medicationId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialogInterface, i) -> {

                            // A new client from NetworkUtils carries the delete; the dialog closes
                            // right after the request is queued, before any reply arrives.
                            overviewPresenter.deleteMedicationItem(NetworkUtils.getAsyncHttp(context), medicationId);
                            dialogInterface.dismiss();
                        }
                )
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialogInterface, i) -> {

                            dialogInterface.dismiss();
                        }
                );

        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * The title is lowercased and trimmed, but constraint is used as given, so it must already be
     * lowercase: title "Aspirin" matches "asp" but not "Asp". An item without a title never
     * matches.
     */
    @Override
    public boolean filter(String constraint) {
        return getTitle() != null && getTitle().toLowerCase().trim()
                .contains(constraint);
    }

    /**
     * Returns whatever setHeader last stored, or null before any header is assigned.
     */
    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    /**
     * Holds the card's value views, created once per inflated view so that binding only sets text.
     */
    static final class RoomsViewHolder extends BaseFlexibleViewHolder {

        final ViewCard card;
        final TextView tvBatchCode;
        final TextView tvNameMedication;
        final TextView tvReason;
        final TextView tvSingleDose;
        final TextView tvFrequency;

        final View flEdit;
        final View flRemove;

        public RoomsViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            // The card id must exist in layout_medication_overview_item, the layout that
            // getLayoutRes returns.
            card = view.findViewById(R.id.medication_overview_item_card);

            // Each title is added before its text view, so the call order here fixes the row order
            // on the card; every value is capped at two lines with an ellipsis.
            card.addSpannedTitle(R.string.medicines_add_edittext_helperVisability, false);
            tvBatchCode = card.addSpannedText("");
            tvBatchCode.setMaxLines(2);
            tvBatchCode.setEllipsize(TextUtils.TruncateAt.END);

            card.addSpannedTitle(R.string.shortTerm_view_item_nameOfMedication);
            tvNameMedication = card.addSpannedText("");
            tvNameMedication.setMaxLines(2);
            tvNameMedication.setEllipsize(TextUtils.TruncateAt.END);

            card.addSpannedTitle(R.string.shortTerm_view_item_reason);
            tvReason = card.addSpannedText("");
            tvReason.setMaxLines(2);
            tvReason.setEllipsize(TextUtils.TruncateAt.END);

            card.addSpannedTitle(R.string.shortTerm_view_item_singleDose);
            tvSingleDose = card.addSpannedText("");
            tvSingleDose.setMaxLines(2);
            tvSingleDose.setEllipsize(TextUtils.TruncateAt.END);

            card.addSpannedTitle(R.string.shortTerm_view_item_dosageFrequency);
            tvFrequency = card.addSpannedText("");
            tvFrequency.setMaxLines(2);
            tvFrequency.setEllipsize(TextUtils.TruncateAt.END);

            // Button 1 serves as edit and button 2 as remove; bindViewHolder attaches their
            // listeners.
            flEdit = card.getActionButtons().getButton1View();
            flRemove = card.getActionButtons().getButton2View();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_medication_overview_item;
    }

    @Override
    public String toString() {
        return "MedicationOverviewItem[" + super.toString() + "]";
    }
}
