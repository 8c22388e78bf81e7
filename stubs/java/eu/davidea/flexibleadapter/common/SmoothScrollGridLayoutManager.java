/*
 * Stand-in for FlexibleAdapter (eu.davidea, customised 5.0 API): no served version matches the
 * customised 5.0 API this app calls, so this file holds only the members the app uses, written
 * from its callers.
 */
package eu.davidea.flexibleadapter.common;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager whose smoothScrollToPosition scrolls smoothly to the item; vertical
 * scrolling can be switched off for a list nested in another.
 */
public class SmoothScrollGridLayoutManager extends GridLayoutManager {

    private final Context mContext;
    private boolean mCanScrollVertically = true;

    public SmoothScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        mContext = context;
    }

    public boolean getCanScrollVertically() {
        return mCanScrollVertically;
    }

    public void setCanScrollVertically(boolean canScrollVertically) {
        mCanScrollVertically = canScrollVertically;
    }

    @Override
    public boolean canScrollVertically() {
        return mCanScrollVertically && super.canScrollVertically();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Stops at the nearest edge; FlexibleAdapter's scroller snaps the item to the top.
        LinearSmoothScroller scroller = new LinearSmoothScroller(mContext);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
