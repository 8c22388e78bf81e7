/*
 * Represents one day of a child's register week as an expandable row for FlexibleAdapter. The row
 * is drawn as a LeftIconSpoiler labelled with an English weekday name and that day's formatted
 * date from childInfo. It keeps its own expanded flag, a list of sub-items filled through
 * addSubItem and a section header. It also reports a fixed expansion level and bubble text, and
 * spans the full grid width.
 */
package link.admin_side.register.currentweek.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.register.currentweek.data.WeekData;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;

public class RegisterWeekElementItem extends AbstractItem<RegisterWeekElementItem.RegisterWeekElementViewHolder>
        implements IExpandable<RegisterWeekElementItem.RegisterWeekElementViewHolder, IFlexible>,
        ISectionable<RegisterWeekElementItem.RegisterWeekElementViewHolder, IHeader>, IFilterable {

    /**
     * Starts true, so a newly bound row shows its spoiler open until setExpanded(false) is called.
     */
    private boolean mExpanded = true;
    /**
     * Stays null until the first addSubItem call, so getSubItems and toString see null for an item
     * with no children.
     */
    private List<IFlexible> mSubItems;
    /**
     * Day index read by bindViewHolder: 1 is Monday through 7 is Sunday; any other value sets no
     * label text.
     */
    public int day;
    /**
     * Source of the per-day date objects that bindViewHolder formats for the label.
     */
    WeekData.Children childInfo;

    public RegisterWeekElementItem(String id, WeekData.Children childInfo, int i) {
        super(id);
        this.day = i;
        this.childInfo = childInfo;
        // Rows of this type cannot be selected through the adapter.
        setSelectable(false);
    }

    IHeader header;

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    /**
     * Creates the list lazily on first add; items are kept in insertion order and duplicates are
     * not checked.
     */
    public void addSubItem(IFlexible item) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(item);
    }

    @Override
    public RegisterWeekElementViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RegisterWeekElementViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RegisterWeekElementViewHolder holder
            , int position, List payloads) {
        // Copies the item's flag onto the reused holder so a recycled view does not keep another
        // row's open or closed state.
        holder.weekElementLis.setExpanded(isExpanded());
        // The calendar only supplies the day name; Locale.UK keeps it in English whatever the
        // device language. For example day 3 sets WEDNESDAY and gives "Wednesday, " followed by
        // the formatted wednesday date.
        Calendar calendar = Calendar.getInstance();
        String day;
        switch (this.day){
            case 1:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.UK);
                holder.weekElementLis.setText(day + ", " + new DateFormat(childInfo.monday.date).getCurrentDateFormat());
                break;
            case 2:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.UK);
                holder.weekElementLis.setText(day + ", " + new DateFormat(childInfo.tuesday.date).getCurrentDateFormat());
                break;
            case 3:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.UK);
                holder.weekElementLis.setText(day + ", " + new DateFormat(childInfo.wednesday.date).getCurrentDateFormat());
                break;
            case 4:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.UK);
                holder.weekElementLis.setText(day + ", " + new DateFormat(childInfo.thursday.date).getCurrentDateFormat());
                break;
            case 5:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.UK);
                holder.weekElementLis.setText(day + ", " + new DateFormat(childInfo.friday.date).getCurrentDateFormat());
                break;
            case 6:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.UK);
                holder.weekElementLis.setText(day + ", " + new DateFormat(childInfo.saturday.date).getCurrentDateFormat());
                break;
            case 7:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.UK);
                holder.weekElementLis.setText(day + ", " + new DateFormat(childInfo.sunday.date).getCurrentDateFormat());
                break;
            // Outside 1..7 nothing is written, so a reused holder keeps the text it already had.
            default:
                break;
        }
    }

    static class RegisterWeekElementViewHolder extends BaseExpandableViewHolder {
        LeftIconSpoiler weekElementLis;

        RegisterWeekElementViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            // The spoiler is looked up once here, so bindViewHolder does not need to search the
            // view again.
            weekElementLis = view.findViewById(R.id.register_week_element_item_lis);
        }
    }

    @Override
    public String toString() {
        return "RegisterWeekElementItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }


    /**
     * Only the title is lowercased and trimmed, not the constraint, and a null title never
     * matches. For example, title " Monday " becomes "monday": "mon" matches but "Mon" does not.
     */
    @Override
    public boolean filter(String constraint) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public String getBubbleText(int position) {
        // The same text is returned for every position.
        return "ElementItem";
    }

    @Override
    public int getExpansionLevel() {
        // Fixed level 2 is reported to the adapter for this item's place in the expandable
        // hierarchy.
        return 2;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.register_week_element_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returns the whole span count, so the row fills the full width of a grid.
        return spanCount;
    }
}
