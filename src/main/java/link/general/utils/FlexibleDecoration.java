/*
 * Sets the section spacing of FlexibleAdapter lists from each item's bubble text at index 0 and
 * that of the item after it. A sectionable item in column 0 that is last, or is followed by a
 * header, gets a right margin of mSectionOffset. The bottom gap is mSectionOffset, or 0 for search
 * fields, between two expandable items and above items tagged NO_TOP_MARGIN_ITEM.
 */
package link.general.utils;

import android.content.Context;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.ISectionable;

import link.general.LogApp;

public class FlexibleDecoration extends FlexibleItemDecoration {

    /**
     * Bubble text that an item returns to drop the gap above it: the item before it then gets a
     * bottom of 0.
     */
    public static final String NO_TOP_MARGIN_ITEM = "no_top_margin_item";

    public FlexibleDecoration(Context context) {
        super(context);
    }

    @Override
    public void applySectionGap(Rect outRect, RecyclerView.Adapter adapter, int position, int childColumn) {
        //Special for Sections
        if (!(adapter instanceof FlexibleAdapter)) return;

        FlexibleAdapter flexibleAdapter = ((FlexibleAdapter) adapter);
        IFlexible item = flexibleAdapter.getItem(position);
        // scrollable headers get no section gap
        if (flexibleAdapter.getScrollableHeaders().contains(item)) return;

        String bubbleText = null;
        String nextBubleText = null;
        String previousBubleText = null;
        // Neighbours are looked up only inside 0..endPosition; at either end they stay null, and
        // so do their texts.
        final int endPosition = adapter.getItemCount() - 1;
        IFlexible nextItem = null;
        IFlexible previousItem = null;
        if (item != null) {
            bubbleText = item.getBubbleText(0);
        }

        if (position < endPosition)
            nextItem = flexibleAdapter.getItem(position + 1);
        if (nextItem != null) {
            nextBubleText = nextItem.getBubbleText(0);
        }
        if (position > 0)
            previousItem = flexibleAdapter.getItem(position - 1);
        if (previousItem != null) {
            previousBubleText = previousItem.getBubbleText(0);
        }

        //Apply right outer margin only when there are Span Holders
        if (item instanceof ISectionable && (flexibleAdapter.isHeader(nextItem)/*Next is an Item and current is a Header */
                || position == endPosition)/*Very Last*/ && childColumn == 0) {
            // Only the right edge is set here; left and top keep whatever outRect already holds.
            outRect.right = mSectionOffset;
        }

        LogApp.debug("TagFlexible", "before applySectionGap, outRect.bottom: " + outRect.bottom);
        // no bottom gap for search fields, between expandable items and above items marked as having no top margin
        if (!"EditSearch".equals(bubbleText) && (!"BaseExpandableItem".equals(bubbleText) || !"BaseExpandableItem".equals(nextBubleText))
                && !NO_TOP_MARGIN_ITEM.equals(nextBubleText)
        )
            outRect.bottom = mSectionOffset;
        else {
            // Example: a "BaseExpandableItem" followed by another "BaseExpandableItem" gets 0,
            // while the last one of such a run, followed by any other text, gets mSectionOffset.
            outRect.bottom = 0;
        }
        LogApp.debug("TagFlexible", "after applySectionGap, outRect.bottom: " + outRect.bottom);

    }
}
