/*
 * A group heading row in a FlexibleAdapter list that displays a fixed title string and collects
 * child rows through addSubItem. Construction stores the title and leaves the row collapsed and
 * non-selectable. createViewHolder finds the title view, and bindViewHolder writes the stored
 * title into it. Expansion state is kept in mExpanded for the adapter to read and toggle, and the
 * row spans the full grid width.
 */
package link.admin_side.progress.outcomes_new.ui;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;

public class AOLTitleModel extends AbstractItem<AOLTitleModel.ProgressManageTitleViewHolder> implements IExpandable<AOLTitleModel.ProgressManageTitleViewHolder, IFlexible>, IFilterable {

    /**
     * Null until addSubItem first runs, so getSubItems returns null for an empty group.
     */
    private List<IFlexible> mSubItems;
    private boolean mExpanded;


    /**
     * Text shown on the row; this is separate from the inherited title that filter reads.
     */
    private String title;

    public AOLTitleModel(String id, String title) {
        super(id);
        this.title = title;
        setExpanded(false);
        setSelectable(false);

    }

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

    @Override
    public int getExpansionLevel() {
        return 1;
    }


    public void addSubItem(IFlexible sub) {
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        // Appends in call order and keeps duplicates.
        mSubItems.add(sub);
    }

    @Override
    public ProgressManageTitleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageTitleViewHolder(view, adapter, title);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ProgressManageTitleViewHolder holder, int position, List payloads) {
        // The same stored title is written on every bind, so a recycled holder always shows this
        // group's text.
        holder.tvTitle.setText(title);
    }

    @Override
    public String toString() {
        return "ProgressManageTitleItem[" + super.toString() +
                "//SubItems" + mSubItems + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // Matching depends on the inherited getTitle rather than the title field. A null inherited
        // title never matches, and the constraint is compared exactly as passed.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    static class ProgressManageTitleViewHolder extends BaseExpandableViewHolder {
        TextView tvTitle;

        ProgressManageTitleViewHolder(View view, FlexibleAdapter adapter, String id) {
            super(view, adapter, false);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_aol_chooser_list_group;
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count keeps the heading across the whole grid row.
        return spanCount;
    }
}
