/*
 * Represents one expandable header in the compliments overview list shown through FlexibleAdapter.
 * It stores a title and a colour, starts expanded, and binds its title and its open or closed
 * state onto a LeftIconSpoiler view. The nested holder looks that view up once and turns on
 * expanding by click and collapsing by long click.
 */
package link.parent_side.compliments_complaints.overview.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.LeftIconSpoiler;

public class ComplimentsOverviewExpandableItem extends BaseExpandableItem<ComplimentsOverviewExpandableItem.StatusViewHolder> implements IFilterable {

    final int color;

    public ComplimentsOverviewExpandableItem(String name, int color) {
        super(name);

        this.color = color;
        // Starting expanded means the header's sub-items are shown on first display, and
        // bindViewHolder reads this state back onto the spoiler.
        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
    }

    @Override
    public StatusViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new StatusViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, StatusViewHolder holder, int position, List payloads) {
        LogApp.debug("ComplimentOverview", "isExpanded() " + this.isExpanded());
        // Both values are set on every bind because holders are recycled, so a reused view would
        // otherwise keep another header's title or open state.
        holder.lis.setText(this.getTitle());
        holder.lis.setExpanded(isExpanded());
    }

    static class StatusViewHolder extends BaseExpandableViewHolder {

        final LeftIconSpoiler lis;

        StatusViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            // findViewById returns null if the layout from getLayoutRes lacks this id, and
            // bindViewHolder would then fail on its first call.
            lis = view.findViewById(R.id.compliments_overview_expandable_item_lis);
        }

        @Override
        protected void collapseView(int position) {
            super.collapseView(position);
        }

        /**
         * Returning true lets a long click collapse this header, and the next two flags let a
         * plain click expand it.
         */
        @Override
        protected boolean isViewCollapsibleOnLongClick() {
            return true;
        }

        @Override
        protected boolean isViewExpandableOnClick() {
            return true;
        }

        @Override
        protected boolean shouldNotifyParentOnClick() {
            return true;
        }

        @Override
        protected void expandView(int position) {
            super.expandView(position);
        }

        protected void toggleExpansion() {
            super.toggleExpansion();
        }
    }

    @Override
    public boolean filter(String constraint) {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_compliments_overview_expandable_item;
    }
}
