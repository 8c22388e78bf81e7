package link.general.ui.adapter;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;

/**
 * Base expandable header item implementing {@link IExpandable} and {@link IHeader}.
 *
 *      <br/><br/>The general rules are:<p>
 *      &nbsp; Level 0 = parents<br/>
 *      &nbsp; Level 1 = children<br/>
 *      &nbsp; Level 2 = grandchildren<br/>
 *      &nbsp; Level 3 = great-grandchildren<br/>
 * &nbsp;...
 */
public abstract class BaseExpandableItem<VH extends BaseExpandableViewHolder>
        extends AbstractItem<VH>
        implements IExpandable<VH, IFlexible>, IHeader<VH> {

    /**
     * Expansion state and sub-items are kept on the item itself and persist across rebinds.
     */
    private boolean isExpanded;
    private int expansionLevel;
    private List<IFlexible> mSubItems;
    /**
     * Every subclass item shows this same fast-scroller text unless it overrides getBubbleText.
     */
    public static final String bubbleText = "BaseExpandableItem";

    public BaseExpandableItem(String ID) {
        super(ID);
    }
    /**
     * Whether this item is expanded or not.
     *
     * @return true if item is expanded, false if collapsed
     */
    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Persists the status of the expansion.
     *
     * @param expanded true to expand, false to collapse
     */
    @Override
    public void setExpanded(boolean expanded) {
        this.isExpanded = expanded;
    }

    /**
     * @return the current expansion level
     */
    @Override
    public int getExpansionLevel() {
        return expansionLevel;
    }

    /**
     * @param level the level relative to its parent (starting from 0)
     */
    public void setExpansionLevel(int level) {
        this.expansionLevel = level;
    }

    /**
     * Simply return the List of sub items if present, null otherwise.
     *
     * @return the List of sub items or null
     */
    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    /**
     * Adds a sub-item to this item.
     *
     * @param subItem the sub-item to add
     */
    public void addSubItem(IFlexible subItem) {
        // The sub-item list is created lazily, so getSubItems returns null until the first add.
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }
    /**
     * Defaults to 1 until setType is called.
     */
    int type=1;

    /**
     *
     * @return the item type
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    /**
     * Returns a text for a position to be shown on the fast scroller.
     *
     * @param position position in the list
     * @return the bubble text for the given position
     */
    @Override
    public String getBubbleText(int position) {
        return  bubbleText;
    }
    /**
     * Returns the position as the span size, so the span grows with the index, e.g. position 3
     * spans 3 columns, kept between 1 and the span count.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return Math.max(1, Math.min(position, spanCount));
    }
    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + super.toString() + "//SubItems" + mSubItems + "]";
    }
}
