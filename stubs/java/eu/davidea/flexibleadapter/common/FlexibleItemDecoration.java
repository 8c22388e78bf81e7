/*
 * Stand-in for FlexibleAdapter (eu.davidea, customised 5.0 API): no served version matches the
 * customised 5.0 API this app calls, so this file holds only the members the app uses, written
 * from its callers.
 */
package eu.davidea.flexibleadapter.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

/**
 * Item spacing: fixed offsets (in dp) per item view type, plus a gap after the last item of
 * each section, i.e. before a header and after the very last item.
 */
public class FlexibleItemDecoration extends RecyclerView.ItemDecoration {

    private final float mDensity;
    private final SparseArray<int[]> mOffsets = new SparseArray<>();
    /** The section gap in pixels, set by {@link #setSectionGapWidth(int)}. */
    protected int mSectionOffset;

    public FlexibleItemDecoration(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Gives the items of a view type (their layout resource) these offsets, in dp.
     */
    public FlexibleItemDecoration addItemViewType(int viewType, int left, int top, int right, int bottom) {
        mOffsets.put(viewType, new int[]{dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom)});
        return this;
    }

    /** Sets the gap after each section, in pixels. */
    public FlexibleItemDecoration setSectionGapWidth(int sectionOffset) {
        mSectionOffset = sectionOffset;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) return;
        int[] offsets = mOffsets.get(adapter.getItemViewType(position));
        if (offsets != null) {
            outRect.set(offsets[0], offsets[1], offsets[2], offsets[3]);
        }
        if (mSectionOffset > 0) {
            int childColumn = 0;
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
                childColumn = grid.getSpanSizeLookup().getSpanIndex(position, grid.getSpanCount());
            }
            applySectionGap(outRect, adapter, position, childColumn);
        }
    }

    /**
     * Puts the section gap below the item that ends a section: the one before a header, and the
     * last one.
     */
    public void applySectionGap(Rect outRect, RecyclerView.Adapter adapter, int position, int childColumn) {
        if (!(adapter instanceof FlexibleAdapter)) return;
        FlexibleAdapter flexibleAdapter = (FlexibleAdapter) adapter;
        boolean last = position == adapter.getItemCount() - 1;
        IFlexible next = last ? null : flexibleAdapter.getItem(position + 1);
        if (last || flexibleAdapter.isHeader(next)) {
            outRect.bottom = mSectionOffset;
        }
    }

    private int dpToPx(int dp) {
        return Math.round(dp * mDensity);
    }
}
