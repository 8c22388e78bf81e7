package link.general.ui.adapter;

import android.animation.Animator;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.List;

/**
 * A custom Expandable ViewHolder.
 * <p>It extends {@link ExpandableViewHolder}, so it applies the default behaviour
 * with expanded items.</p>
 */
public class BaseExpandableViewHolder extends ExpandableViewHolder {

    /**
     * @param view           the inflated {@link View}
     * @param adapter        the adapter attached to this ViewHolder
     * @param stickyHeaderContainer if {@code true} a container for the sticky header will be attached
     */
    public BaseExpandableViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeaderContainer) {
        super(view, adapter, stickyHeaderContainer);
    }

    /**
     * @param view    the inflated {@link View}
     * @param adapter the adapter attached to this ViewHolder
     */
    public BaseExpandableViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }

    /**
     * @return true to allow any View of this ViewHolder to act as expand/collapse View.
     */
    @Override
    protected boolean isViewExpandableOnClick() {
        return true;
    }

    /**
     * @return true to allow any View contained by this ViewHolder to activate the OnLongClick
     */
    @Override
    protected boolean isViewCollapsibleOnLongClick() {
        return true;
    }

    /**
     * @return true to activate the notification of the expansion/collapse on the parent click listener
     */
    @Override
    protected boolean shouldNotifyParentOnClick() {
        return true;
    }

    /**
     * Toggles the expansion of the bound item.
     */
    @Override
    protected void toggleExpansion() {
        super.toggleExpansion();
    }

    /**
     * @param position   the position of the item (also collapsed)
     */
    @Override
    protected void expandView(int position) {
        super.expandView(position);
    }

    /**
     * @param position   the position of the item (also collapsed)
     */
    @Override
    protected void collapseView(int position) {
        super.collapseView(position);
    }

    // No scroll animation.
    @Override
    public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
    }
}
