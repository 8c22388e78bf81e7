/*
 * A FlexibleAdapter item that binds one parent-side child into a ChildCardLeftAvatar row.
 * bindViewHolder writes the avatar, name, bottle count and last feed, then wires the two action
 * buttons: add goes back to the IBottlesOverview callback, and view starts BottlesCalendarActivity
 * in parent mode. The header is kept only for the adapter's sections, and filter matches on the
 * item's title.
 */
package link.parent_side.children.bottles.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.daily.bottles.IBottlesOverview;
import link.admin_side.daily.bottles.calendar.BottlesCalendarActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.parent_side.children.bottles.data.ParentBottlesOverviewModel;

/**
 * Row of the parent's bottles overview: the child's avatar, bottles today and last feed, with a
 * button to open the child's bottles calendar and one to add a feed.
 */
public class ParentBottleOverviewItem extends AbstractItem<ParentBottleOverviewItem.ParentBottleViewHolder>
        implements IFilterable, ISectionable<ParentBottleOverviewItem.ParentBottleViewHolder, IHeader> {

    /**
     * Used both for string resources and to start the calendar activity, so it must be able to
     * start activities.
     */
    private final Context context;
    private final ParentBottlesOverviewModel.ParentOverviewItem child;
    private final IBottlesOverview iBottlesOverview;
    /**
     * Set and read by the adapter for sectioning; this class never sets it itself.
     */
    private IHeader header;

    public ParentBottleOverviewItem(Context context, ParentBottlesOverviewModel.ParentOverviewItem child, IBottlesOverview iBottlesOverview) {
        super("");
        this.context = context;
        this.child = child;
        this.iBottlesOverview = iBottlesOverview;
    }

    @Override
    public ParentBottleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ParentBottleViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ParentBottleViewHolder holder, int position, List payloads) {
        holder.childCard.loadAvatar(child.getImage())
                .setFirstName(child.getFirstName())
                .setLastName(child.getLastName());

        // With both an amount and a time, a drunk value of "4" and a time of "10:30" show "4 at
        // 10:30". Without a time only the amount shows, and without an amount the n/a string
        // shows.
        if (child.getBottle_drunk() != null) {
            holder.textLastDrink.setText(child.getBootle_time() != null
                    ? child.getBottle_drunk() + " at " + child.getBootle_time()
                    : child.getBottle_drunk());
        } else {
            holder.textLastDrink.setText(context.getString(R.string.n_a));
        }

        // Only a plain digit string is shown: "3" stays "3", while null, "" or "3.5" show the zero
        // string.
        String bottleCount = child.getBottle_count();
        holder.textBottles.setText(!TextUtils.isEmpty(bottleCount) && TextUtils.isDigitsOnly(bottleCount)
                ? bottleCount : context.getString(R.string.zero));

        // Both buttons follow the item's enabled state, so a disabled item cannot add feeds or
        // open the calendar.
        holder.btnAdd.setEnabled(isEnabled());
        holder.btnView.setEnabled(isEnabled());
        holder.btnAdd.setOnClickListener(view -> iBottlesOverview.addButtonClicked(child));
        holder.btnView.setOnClickListener(view -> {
            Intent intent = new Intent(context, BottlesCalendarActivity.class);
            intent.putExtra("child", child);
            // The "parent" flag tells BottlesCalendarActivity it was opened from the parent side.
            intent.putExtra("parent", true);
            context.startActivity(intent);
        });
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed but the constraint is not, so only a lowercase
        // constraint can match an uppercase title. A null title never matches.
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
        return R.layout.layout_bottles_overview_item;
    }

    /**
     * The order of the addTitleForStringValue calls sets the row order on the card, bottles before
     * last feed. Button 1 opens the calendar and button 2 adds a feed.
     */
    static final class ParentBottleViewHolder extends BaseFlexibleViewHolder {
        final ChildCardLeftAvatar childCard;
        final TextView textLastDrink;
        final TextView textBottles;
        final View btnView, btnAdd;

        ParentBottleViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            childCard = view.findViewById(R.id.bottles_overview_child_card);
            textBottles = childCard.addTitleForStringValue(R.string.bottleFeeds_overview_item_bottles);
            textLastDrink = childCard.addTitleForStringValue(R.string.bottleFeeds_overview_item_lastFeed);
            btnView = childCard.getActionButtons().getButton1View();
            btnAdd = childCard.getActionButtons().getButton2View();
        }
    }
}
