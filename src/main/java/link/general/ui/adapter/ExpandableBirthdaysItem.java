package link.general.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.view.LeftIconSpoiler;

/**
 * Expandable header item for the birthdays overview, implementing {@link IExpandable} and {@link IHeader}.
 */
public class ExpandableBirthdaysItem extends AbstractItem<ExpandableBirthdaysItem.BirthdaysExpandableViewHolder>
        implements IExpandable<ExpandableBirthdaysItem.BirthdaysExpandableViewHolder, IFlexible>,
        IHeader<ExpandableBirthdaysItem.BirthdaysExpandableViewHolder> {
    /**
     * Duplicates BaseExpandableItem's expansion handling but adds a header type, an icon and
     * bubble text.
     */
    private boolean mExpanded;
    private int expansionLevel = 0;
    private List<IFlexible> mSubItems;
    private String bubbleText;
    private String image;
    private int type;
    IHeader header;
    /**
     * Type 1 is the upcoming-birthdays header; any other value is treated as next birthdays.
     */
    public ExpandableBirthdaysItem(String ID, int type) {
        super(ID);
        this.type = type;
        // Headers start expanded, draggable, visible and not selectable.
        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
    }

    /**
     * Returns a text for a position to be shown on the fast scroller.
     *
     * @param position position in the list
     * @return the bubble text for the given position
     */
    @Override
    public String getBubbleText(int position) {
        // Falls back to the superclass text while no bubble text has been set.
        return bubbleText != null ? bubbleText : super.getBubbleText(position);
    }
    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
    }
    /**
     * The header will be represented by the layout defined here.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.manage_birthdays_expandable_item;
    }

    /**
     * This method will create the ViewHolder associated to this item.
     *
     * @param view    the inflated {@link View}
     * @param adapter the adapter attached to this ViewHolder
     * @return an instance of BirthdaysExpandableViewHolder
     */
    @Override
    public BirthdaysExpandableViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BirthdaysExpandableViewHolder(view, adapter);
    }

    /**
     * Type 1 shows the upcoming birthdays header with a bottom margin, any other type the next birthdays header.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BirthdaysExpandableViewHolder holder, int position, List payloads) {
        // The icon and expansion state are refreshed on every bind, since recycled holders keep
        // old state.
        holder.lis.setExpanded(isExpanded()).loadIcon(getImage());
        if (type == 1) {
            holder.lis.setText(R.string.children_birthdays_overview_spoiler_upcomingBirthdays);
            // New layout params replace the old ones, so the bottom margin applies only to type 1
            // headers; other types keep the inflated params.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = (int) holder.itemView.getResources().getDimension(R.dimen.figma_margin_16);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            holder.lis.setText(R.string.children_birthdays_overview_spoiler_nextBirtdays);
        }
    }
    /**
     * The span size equals the position, as in the other items, kept between 1 and the span count.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return Math.max(1, Math.min(position, spanCount));
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return true if item is expanded, false if collapsed
     */
    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Persists the status of the expansion.
     *
     * @param expanded true to expand, false to collapse
     */
    @Override
    public void setExpanded(boolean expanded) {
        this.mExpanded = expanded;
    }

    /**
     * @return the current expansion level
     */
    @Override
    public int getExpansionLevel() {
        return expansionLevel;
    }
    public void setExpansionLevel(int level) {
        this.expansionLevel = level;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    /**
     * Adds a sub-item to this header.
     *
     * @param item the sub-item to add
     */
    public void addSubItem(IFlexible item) {
        // Lazily created, so getSubItems returns null for a header with no children.
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(item);
    }

    @Override
    public String toString() {
        return "ExpandableBirthdaysItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    /**
     * ViewHolder whose root view is a {@link LeftIconSpoiler}.
     */
    static class BirthdaysExpandableViewHolder extends BaseExpandableViewHolder {
        final LeftIconSpoiler lis;
        /**
         * Passing true requests a sticky header container, and the root view is expected to be a
         * LeftIconSpoiler.
         */
        BirthdaysExpandableViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            this.lis = (LeftIconSpoiler) view;
        }
    }
    RecyclerView recyclerView;

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

}
