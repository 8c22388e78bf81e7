/*
 * Applies shared list setup to a FlexibleAdapter and its RecyclerView: adapter animations and
 * expansion at start-up, a smooth-scrolling linear layout manager and the default item animator.
 * The default appearance adds a FlexibleDecoration whose section gap comes from a dimension
 * resource.
 */
package link.general.utils;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import link.babysdays.R;

public class FlexibleAdapterUtils {

    public static FlexibleAdapter setNoMarginsAppearance(Context context, FlexibleAdapter flexibleAdapter, RecyclerView mRecyclerView) {
        // Integer.MAX_VALUE lifts the item-count limit above which the adapter would skip
        // animating changes.
        flexibleAdapter.setAnimateToLimit(Integer.MAX_VALUE)
                .expandItemsAtStartUp()
                .setAutoScrollOnExpand(true)
                .setAnimationOnScrolling(true)
                .setAnimationOnReverseScrolling(true);
        SmoothScrollLinearLayoutManager linearLayoutmanager = new SmoothScrollLinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutmanager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is returned for chaining and is not attached to mRecyclerView here.
        return flexibleAdapter;
    }

    public static FlexibleAdapter setDefaultAppearance(Context context, FlexibleAdapter flexibleAdapter, RecyclerView mRecyclerView) {
        setNoMarginsAppearance(context, flexibleAdapter, mRecyclerView);
        //Add the decoration after that all the above lines!
        // default section fix margin
        FlexibleDecoration flexibleDecoration = new FlexibleDecoration(context);
        // getDimensionPixelOffset converts the dimension to whole pixels for the current screen
        // density.
        int size = context.getResources().getDimensionPixelOffset(R.dimen.figma_margin_16);
        flexibleDecoration.setSectionGapWidth(size);
        // replace a previously added decoration instead of stacking them
        if (mRecyclerView.getItemDecorationCount() > 0) {
            // Only the decoration at index 0 is removed, so repeated calls keep a single
            // decoration only while this method is the sole source of decorations.
            mRecyclerView.removeItemDecorationAt(0);
        }
        mRecyclerView.addItemDecoration(flexibleDecoration);
        return flexibleAdapter;
    }

}
