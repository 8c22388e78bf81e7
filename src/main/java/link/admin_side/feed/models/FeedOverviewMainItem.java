/*
 * Models one date header row in the live feed overview list, shown by FlexibleAdapter as a
 * full-width, non-draggable, non-selectable header with expandable sub-items. The adapter calls
 * createViewHolder once per recycled view and bindViewHolder on each bind, where the stored date
 * becomes a label: new, today, yesterday or a full formatted date. Sub-items are gathered with
 * addSubItem into a list created on first use and handed back by getSubItems. Its view holder
 * turns off every click and long-click expand or collapse gesture, so the header never toggles its
 * children from a tap.
 */
package link.admin_side.feed.models;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.utils.DateFormat;

import org.apache.commons.lang3.time.DateUtils;

public class FeedOverviewMainItem extends AbstractItem<FeedOverviewMainItem.FeedViewHolder>
        implements IExpandable<FeedOverviewMainItem.FeedViewHolder, IFlexible>, IHeader<FeedOverviewMainItem.FeedViewHolder> , IFilterable {

    private boolean mExpanded = true;
    private List<IFlexible> mSubItems;
    private Date date;

    public FeedOverviewMainItem(String id, Date date) {
        super(id);
        this.setDraggable(false);
        this.setHidden(false);
        this.setExpanded(false);
        this.setSelectable(false);
        this.date = date;
    }

    @Override
    public FeedOverviewMainItem.FeedViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FeedViewHolder(view, adapter);
    }

    /**
     * Returning the whole span count makes the header fill a full row when the list uses a grid
     * layout.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FeedViewHolder holder, int position, List payloads) {
        // The calendar starts at the current time, and its setting the day back by one in the else
        // branch is what turns this same object into "yesterday".
        Calendar calendar = Calendar.getInstance(Locale.UK);
        try {
            if (date == null) {
                holder.tvName.setText(holder.itemView.getContext().getString(R.string.livefeed_overview_item_new));
            } else if (DateUtils.isSameDay(calendar.getTime(), date)) {
                holder.tvName.setText(holder.itemView.getContext().getString(R.string.livefeed_overview_item_today));
            } else {
                // Calendar is lenient by default, so on the 1st the day becomes 0 and rolls back
                // to the last day of the previous month; on 1 March it reads as 28 or 29 February.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                if (DateUtils.isSameDay(calendar.getTime(), date)) {
                    holder.tvName.setText(holder.itemView.getContext().getString(R.string.livefeed_overview_item_yesterday));
                } else {

                    // Reusing the calendar for the stored date gives DateFormat the item's own day
                    // rather than yesterday's.
                    calendar.setTime(date);
                    holder.tvName.setText(new DateFormat(calendar).getFullDateFormatted());
                }
            }
        }catch (Exception e){
            LogApp.debug("FeedSection", "Error " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "FeedViewHolder[" + super.toString()
                + "//SubItems" + mSubItems + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_feed_overview_main_item;
    }

    @Override
    public boolean isExpanded() {
        // Reports false whatever setExpanded has stored in mExpanded.
        return false;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public List<IFlexible> getSubItems() {
        // Returns null until addSubItem has been called at least once.
        return mSubItems;
    }

    public void addSubItem(IFlexible subItem) {

        if (mSubItems == null)
            mSubItems = new ArrayList<>();

        mSubItems.add(subItem);
    }

    @Override
    public boolean filter(String constraint) {
        // Every constraint matches, so filtering never hides a header.
        return true;
    }


    static class FeedViewHolder extends ExpandableViewHolder {

        TextView tvName;

        FeedViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvName = (TextView)view.findViewById(R.id.tvName);
        }

        @Override
        protected boolean isViewExpandableOnClick() {
            return false;
        }

        @Override
        protected boolean shouldNotifyParentOnClick() {
            return false;
        }

        @Override
        protected boolean isViewCollapsibleOnLongClick() {
            return false;
        }
    }
}
