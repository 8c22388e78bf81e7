/*
 * Stand-in for FlexibleAdapter (eu.davidea, customised 5.0 API): no served version matches the
 * customised 5.0 API this app calls, so this file holds only the members the app uses, written
 * from its callers.
 */
package eu.davidea.flexibleadapter.items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * An item of a {@link FlexibleAdapter}: it names its layout, creates its own ViewHolder from the
 * inflated layout and binds itself to it.
 */
public interface IFlexible<VH extends RecyclerView.ViewHolder> {

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isHidden();

    void setHidden(boolean hidden);

    boolean isSelectable();

    void setSelectable(boolean selectable);

    boolean isDraggable();

    void setDraggable(boolean draggable);

    boolean isSwipeable();

    void setSwipeable(boolean swipeable);

    /** Whether a change to newItem shows; the adapter's plain updates do not ask it. */
    boolean shouldNotifyChange(IFlexible newItem);

    /** Text for the fast scroller bubble; the app also reads it as a layout tag. */
    String getBubbleText(int position);

    /** Columns this item takes in a grid of spanCount columns. */
    int getSpanSize(int spanCount, int position);

    /** The view type; the adapter inflates {@link #getLayoutRes()} for it. */
    int getItemViewType();

    int getLayoutRes();

    VH createViewHolder(View view, FlexibleAdapter adapter);

    void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List<Object> payloads);

    void unbindViewHolder(FlexibleAdapter adapter, VH holder, int position);
}
