/*
 * Expandable month row for a year overview. It holds sub-items added one at a time and counts as
 * expanded from the moment it is built. Binding shows the month name at its index, plus an up or
 * down arrow and padding chosen by the expanded state. FlexibleAdapter reads and sets that state
 * through isExpanded and setExpanded, and the next bind shows it. Filtering accepts every row.
 */
package link.admin_side.progress.next_steps_new.ilp.overview.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;

public class NextStepIlpYearSpoilertem extends AbstractItem<NextStepIlpYearSpoilertem.NextStepsIlpYearSpoilerViewHolder>
        implements IExpandable<NextStepIlpYearSpoilertem.NextStepsIlpYearSpoilerViewHolder, IFlexible>,
        IFilterable,
        IHeader<NextStepIlpYearSpoilertem.NextStepsIlpYearSpoilerViewHolder> {
    private int expansionLevel = 0;
    private IHeader header;
    private List<IFlexible> mSubItems;
    private boolean mExpanded;
    int index;

    /**
     * index is a zero-based position in R.array.months and must be below that array's length, or
     * binding throws; index 0 shows the array's first entry. The row starts draggable, visible,
     * expanded and not selectable.
     */
    public NextStepIlpYearSpoilertem(String id, int index) {
        super(id);
        this.index = index;
        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
    }

    @Override
    public void setExpanded(boolean mExpanded) {
        this.mExpanded = mExpanded;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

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
     * The list is created on the first add, so getSubItems returns null for a row that has no
     * sub-items.
     */
    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null) mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }

    @Override
    public boolean filter(String constraint) {
        return true;
    }

    @Override
    public NextStepsIlpYearSpoilerViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepsIlpYearSpoilerViewHolder(view, adapter);
    }

    @Override
    public String toString() {
        return "NextStepIlpDaytem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    /**
     * Expanded rows get the up arrow and a bottom padding of the _10sdp dimension; collapsed rows
     * get the down arrow and zero padding. Both branches set the padding because holders are
     * recycled between rows, and a recycled holder could otherwise keep the padding of the last
     * row it showed.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NextStepsIlpYearSpoilerViewHolder holder, int position, List payloads) {
        if (!isExpanded()) {
            holder.ivCheck.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.down));
            holder.mainLayout.setPadding(0, 0, 0, 0);
        } else {
            holder.ivCheck.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.up));
            holder.mainLayout.setPadding(0, 0, 0,
                    (int) holder.itemView.getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
        }
        holder.tvTitle.setText(holder.itemView.getResources().getStringArray(R.array.months)[index]);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.spoiler_ilp_year;
    }

    /**
     * Returns the same text for every position.
     */
    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    static class NextStepsIlpYearSpoilerViewHolder extends BaseExpandableViewHolder {
        TextView tvTitle;
        ImageView ivCheck;
        LinearLayout mainLayout;

        NextStepsIlpYearSpoilerViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            tvTitle = view.findViewById(R.id.text);
            ivCheck = view.findViewById(R.id.check);
            mainLayout = view.findViewById(R.id.main);
        }
    }

    /**
     * Spans the full width, so each month row takes the whole row in a grid layout.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }
}
