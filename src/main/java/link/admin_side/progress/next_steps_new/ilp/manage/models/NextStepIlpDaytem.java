/*
 * An expandable FlexibleAdapter header row for one day of the ILP plan, whose child rows, such as
 * that day's steps, are added through addSubItem. The title joins the day name, picked by index
 * from the days_of_week array, with the stored yyyy-MM-dd date formatted by DateUtils. An arrow
 * icon reflects the expanded state, and the checkbox flag can hide that icon. A new item starts
 * expanded, draggable, visible and not selectable.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.utils.DateUtils;

public class NextStepIlpDaytem extends AbstractItem<NextStepIlpDaytem.NextStepsIlpDayViewHolder>
        implements IExpandable<NextStepIlpDaytem.NextStepsIlpDayViewHolder, IFlexible>,
        IFilterable, IHeader<NextStepIlpDaytem.NextStepsIlpDayViewHolder> {

    /**
     * The adapter reads this flag, and bindViewHolder uses it to choose the arrow icon; the
     * constructor sets it to true.
     */
    private boolean mExpanded;
    /**
     * Stays null until the first addSubItem, so getSubItems returns null for a day with no
     * children.
     */
    private List<IFlexible> mSubItems;
    private int expansionLevel = 0;
    private IHeader header;
    /**
     * Position in the days_of_week resource array; it must be within that array's length or
     * binding throws.
     */
    int index;
    /**
     * Expected in yyyy-MM-dd form; other text leaves the date part of the title empty.
     */
    String date;
    private boolean isCheckboxVisible;

    public NextStepIlpDaytem(String title, String date, int index, boolean isCheckboxVisible) {
        super(title);
        this.date = date;
        this.index = index;
        this.isCheckboxVisible = isCheckboxVisible;
        this.setDraggable(true);
        this.setHidden(false);
        this.setExpanded(true);
        this.setSelectable(false);
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /* --- EXPANDABLE --- */

    @Override
    public int getExpansionLevel() {
        return 1;
    }

    public void setExpansionLevel(int expansionLevel) {
        this.expansionLevel = expansionLevel;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    /**
     * Creates the list lazily, so the first call allocates it and later calls only append.
     */
    public void addSubItem(IFlexible item) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(item);
    }


    @Override
    public NextStepsIlpDayViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepsIlpDayViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NextStepsIlpDayViewHolder holder,
                               int position, List payloads) {

        // A collapsed day shows a down arrow plus the divider line. An expanded day shows an up
        // arrow and hides the line, because its children follow directly.
        if (!isExpanded()) {
            holder.ivCheck.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.down));
            holder.viewLine.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.up));
            holder.viewLine.setVisibility(View.GONE);
        }
        // For example, index 2 gives the third name in the array, then ", " and the full formatted
        // date. If the date fails to parse, only the name and the comma appear.
        holder.tvTitle.setText(holder.itemView.getResources().getStringArray(R.array.days_of_week)[index] + ", " + setDaysOfWeek());

        // With the arrow hidden, the divider is shown whatever the expanded state, overriding the
        // choice made above.
        if (!isCheckboxVisible) {
            holder.ivCheck.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Parses the date in the default locale into a Calendar created with the UK locale, then
     * formats it through DateUtils. A ParseException prints its stack trace, and the method
     * returns an empty string.
     */
    private String setDaysOfWeek() {
        String result = "";
        Calendar calendar = Calendar.getInstance(Locale.UK);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(format.parse(date));
            result = DateUtils.getFullDateFormat(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The new visibility takes effect the next time the item is bound.
     */
    public void setCheckboxVisible(boolean checkboxVisible) {
        isCheckboxVisible = checkboxVisible;
    }

    @Override
    public String toString() {
        return "NextStepIlpDaytem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    // Day headers are never filtered out
    @Override
    public boolean filter(String newText) {
        // Returning true for any text keeps every day header in the list during a search.
        return true;
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ns_ilp_day_exp_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // The header spans the full width of a grid.
        return spanCount;
    }

    /**
     * Caches the views of ns_ilp_day_exp_item; the arrow icon is the view with id checkSpoil.
     */
    static class NextStepsIlpDayViewHolder extends BaseExpandableViewHolder {

        TextView tvTitle;
        ImageView ivCheck;
        View viewLine, viewL;

        NextStepsIlpDayViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            tvTitle = view.findViewById(R.id.tvDay);
            ivCheck = view.findViewById(R.id.checkSpoil);
            viewLine = view.findViewById(R.id.viewLine);
            viewL = view.findViewById(R.id.view);
        }
    }
}
