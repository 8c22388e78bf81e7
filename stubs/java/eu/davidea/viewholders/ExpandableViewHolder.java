/*
 * Stand-in for FlexibleAdapter (eu.davidea, customised 5.0 API): no served version matches the
 * customised 5.0 API this app calls, so this file holds only the members the app uses, written
 * from its callers.
 */
package eu.davidea.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;

/**
 * ViewHolder of an {@link IExpandable} item: a click expands or collapses the item.
 */
public class ExpandableViewHolder extends FlexibleViewHolder {

    public ExpandableViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }

    public ExpandableViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
    }

    /** @return true if a click on the item expands or collapses it */
    protected boolean isViewExpandableOnClick() {
        return true;
    }

    /** @return true if a long click on an expanded item collapses it */
    protected boolean isViewCollapsibleOnLongClick() {
        return true;
    }

    /** @return true if the item click listener also hears the clicks that expand or collapse */
    protected boolean shouldNotifyParentOnClick() {
        return false;
    }

    /** Expands the bound item if collapsed, collapses it if expanded. */
    protected void toggleExpansion() {
        int position = getFlexibleAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        if (isExpandedAt(position)) {
            collapseView(position);
        } else {
            expandView(position);
        }
    }

    protected void expandView(int position) {
        mAdapter.expand(position);
    }

    protected void collapseView(int position) {
        mAdapter.collapse(position);
    }

    private boolean isExpandedAt(int position) {
        IFlexible item = mAdapter.getItem(position);
        return item instanceof IExpandable && ((IExpandable) item).isExpanded();
    }

    @Override
    public void onClick(View view) {
        boolean expandable = mAdapter != null && isViewExpandableOnClick()
                && mAdapter.getItem(getFlexibleAdapterPosition()) instanceof IExpandable;
        if (expandable) {
            toggleExpansion();
        }
        if (!expandable || shouldNotifyParentOnClick()) {
            super.onClick(view);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = getFlexibleAdapterPosition();
        if (mAdapter != null && position != RecyclerView.NO_POSITION
                && isViewCollapsibleOnLongClick() && isExpandedAt(position)) {
            collapseView(position);
            return true;
        }
        return super.onLongClick(view);
    }
}
