/*
 * Flexible-adapter row for one user whose observations wait for review. Binding puts the user's
 * name and pending count on a left-avatar card and makes the card's first action button open
 * PendingObservationManageActivity for that user. The view holder adds the count line to the card
 * once, at creation, and keeps the views so each bind only sets values. Filtering matches the
 * row's title against the search text.
 */
package link.admin_side.progress.pending_observation_new.overview.models;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;

/**
 * Row of one user with pending observations; View opens that user's observations in the manage
 * screen.
 */
public class PendingObservationOverviewItem extends AbstractItem<PendingObservationOverviewItem.PendingObservationViewHolder>
        implements IFilterable {

    /**
     * Source of every bound value and of the extras sent to the manage screen.
     */
    private final PendingUserModel user;

    /**
     * The id goes to the base item; the user is kept for binding.
     */
    public PendingObservationOverviewItem(String id, PendingUserModel user) {
        super(id);
        this.user = user;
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
        holder.card.setFirstName(user.getFirstName()).setLastName(user.getLastName());
        // Shows the server's count string as is, e.g. "3"; relationships and observationsMetaData
        // must both be present.
        holder.tvQuantity.setText(user.getRelationships().getObservationsMetaData().getAmount());
        // The manage screen receives the user id, the whole user object, isView set to true and
        // the name from getFullName.
        holder.btnView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), PendingObservationManageActivity.class);
            intent.putExtra(ProgressConstants.PROGRESS_CHILD_ID, user.getId());
            intent.putExtra(PendingObservationManageActivity.PROGRESS_CHILD, user);
            intent.putExtra("isView", true);
            intent.putExtra("userName", user.getFullName());
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public boolean filter(String constraint) {
        // Lowercases and trims the title, then tests whether it contains the constraint; a row
        // with no title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    static final class PendingObservationViewHolder extends BaseFlexibleViewHolder {

        final ChildCardLeftAvatar card;
        final TextView tvQuantity;
        final View btnView;

        PendingObservationViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.pending_observation_overview_item_card);
            // The count line is added once, here, so rebinding the holder does not add a second
            // one.
            tvQuantity = card.addTitleForStringValue(R.string.progress_pending_overview_item_3);
            // The card's first action button serves as View.
            btnView = card.getActionButtons().getButton1View();
        }
    }
}
