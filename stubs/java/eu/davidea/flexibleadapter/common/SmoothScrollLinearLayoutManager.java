/*
 * Stand-in for FlexibleAdapter (eu.davidea, customised 5.0 API): no served version matches the
 * customised 5.0 API this app calls, so this file holds only the members the app uses, written
 * from its callers.
 */
package eu.davidea.flexibleadapter.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical linear layout manager whose smoothScrollToPosition scrolls smoothly to the item.
 */
public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {

    private final Context mContext;

    public SmoothScrollLinearLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
        mContext = context;
    }

    /**
     * Stops at nearest edge; FlexibleAdapter's version snaps to top.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(mContext);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
