/*
 * Binds one pending-observation summary row in a FlexibleAdapter list. Each row is a card with the
 * avatar and name, the admin level, whether approval is required and the observation count, plus a
 * view button that opens PendingObservationManageActivity for that user. The view holder creates
 * the card's value rows once, and bindViewHolder fills them from the wrapped model on every bind.
 * The item also filters by title and keeps a section header for ISectionable.
 */
package link.admin_side.progress.pending_observation.overview.models;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.pending_observation.data.PendingObservationOverviewModel;
import link.admin_side.progress.pending_observation.manage.PendingObservationManageActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.TextUtils;

public class PendingObservationOverviewItem extends AbstractItem<PendingObservationOverviewItem.PendingObservationViewHolder>
        implements IFilterable, ISectionable<PendingObservationOverviewItem.PendingObservationViewHolder, IHeader> {

    /**
     * Source of every value bindViewHolder shows; set once in the constructor and read again on
     * each bind.
     */
    PendingObservationOverviewModel.OverviewModelItem overviewModelItem;

    public PendingObservationOverviewItem(String id, PendingObservationOverviewModel.OverviewModelItem model) {
        super(id);
        overviewModelItem = model;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_pending_observation_overview_item;
    }

    @Override
    public PendingObservationViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PendingObservationViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PendingObservationViewHolder holder, int position, List payloads) {
        holder.card.loadAvatar(overviewModelItem.getImage())
                .setFirstName(overviewModelItem.getFirst_name())
                .setLastName(overviewModelItem.getLast_name());

        // The ACL code is compared as a string: exactly "1" picks the master label, and any other
        // value picks the general label.
        holder.tvAdmin.setText(overviewModelItem.getAcl().equals("1") ?
                holder.getContentView().getContext().getString(R.string.admin_master) : holder.getContentView().getContext().getString(R.string.admin_general));

        // The approval flag is a string, so only the exact text "true" gets the green yes and
        // anything else gets the red no.
        if(overviewModelItem.getApproval_required().equals("true"))
            TextUtils.getGreenYes(holder.getContentView().getContext(), holder.tvApproval );
        else
            TextUtils.getRedNo(holder.getContentView().getContext(), holder.tvApproval );
        holder.tvQuantity.setText(overviewModelItem.getObservations_amount());

        // Holders are recycled, so the listener is replaced on every bind. A null or non-positive
        // count, such as "0", sets it to null, so the click from an earlier row does not carry
        // over.
        if(overviewModelItem.getObservations_amount() != null && Integer.parseInt( overviewModelItem.getObservations_amount()) > 0) {
            holder.btnView.setOnClickListener(v -> {
                LogApp.debug("PendingObs", "onClick " + overviewModelItem.getUid() + " / " + overviewModelItem.getId());
                // The extras give the manage screen the record id and user id, open it in view
                // mode, and pass a display name joined with one space, e.g. first "A" and last "B"
                // give "A B".
                Intent intent = new Intent(holder.getContentView().getContext(), PendingObservationManageActivity.class);
                intent.putExtra("id", overviewModelItem.getId());
                intent.putExtra("userId", overviewModelItem.getUid());
                intent.putExtra("isView", true);
                intent.putExtra("userName", overviewModelItem.getFirst_name() + " " + overviewModelItem.getLast_name());
                holder.getContentView().getContext().startActivity(intent);
            });
        }
        else {
            holder.btnView.setOnClickListener(null);
        }

        LogApp.debug("PendingObs", "bindViewHolder " + overviewModelItem.getUid() + " / " + overviewModelItem.getId() );
    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the lowercased, trimmed title contains the constraint as given. A null
        // title never matches, and a constraint with uppercase letters can never match, so it must
        // already be lowercase.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    static final class PendingObservationViewHolder extends BaseFlexibleViewHolder {

        final ChildCardLeftAvatar card;

        final TextView tvAdmin;
        final TextView tvApproval;
        final TextView tvQuantity;
        final View btnView;

        /**
         * Finds the card once and adds three titled value rows in a fixed order. bindViewHolder
         * writes the admin level, approval and count into the returned views, and the card's first
         * action button becomes the view button.
         */
        PendingObservationViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.pending_observation_overview_item_card);


            tvAdmin =  card.addTitleForStringValue(R.string.progress_pending_overview_item_1);
            tvApproval =  card.addTitleForStringValue(R.string.progress_pending_overview_item_2);
            tvQuantity =  card.addTitleForStringValue(R.string.progress_pending_overview_item_3);
            btnView = card.getActionButtons().getButton1View();
        }

    }

    /**
     * Returned by getHeader for the adapter's sections; null until setHeader is called.
     */
    IHeader header;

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
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }

}
