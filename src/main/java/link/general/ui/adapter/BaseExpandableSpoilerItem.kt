/*
 * Provides a full-width, draggable header row for FlexibleAdapter that can expand to reveal child
 * items added through addSubItem. The adapter reads the expansion state and the children through
 * the IExpandable overrides. Each bind pushes the icon, the title and the current expanded flag
 * into the LeftIconSpoiler inside the holder.
 */
package link.general.ui.adapter

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.view.CheckableImageView
import link.general.ui.view.LeftIconSpoiler

class BaseExpandableSpoilerItem(id: String, val itemTitle: String, val iconRes: Int, val isExpandedOnStart: Boolean = true)
    : AbstractItem<BaseExpandableSpoilerItem.ItemExpandableHolder>(id),
        IExpandable<BaseExpandableSpoilerItem.ItemExpandableHolder, IFlexible<*>>,
        IHeader<BaseExpandableSpoilerItem.ItemExpandableHolder> {

    /**
     * This backing flag serves the isExpanded and setExpanded overrides, and the init block
     * overwrites its false default with isExpandedOnStart.
     */
    private var expanded: Boolean = false
    /**
     * Remains null until the first addSubItem call, so an item with no children returns null from
     * getSubItems.
     */
    private var subItems: MutableList<IFlexible<*>>? = null

    init {
        isDraggable = true
        isHidden = false
        // The field initializers above run first, so this assignment through setExpanded wins over
        // the false default.
        isExpanded = isExpandedOnStart
        isSelectable = false
    }

    /**
     * IExpandables
     */
    override fun isExpanded(): Boolean {
        return expanded
    }

    override fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    override fun getExpansionLevel(): Int {
        // Reports level 0, the top level, to the adapter for every instance.
        return 0
    }

    override fun getSubItems(): MutableList<IFlexible<*>>? {
        return subItems
    }

    fun addSubItem(subItem: IFlexible<*>) {
        if (subItems == null) this.subItems = ArrayList()
        // The list is created lazily on the first call, and later calls append to it in call
        // order.
        subItems!!.add(subItem)
    }


    /**
     * IFlexible interface implementation
     */

    override fun getBubbleText(bubbleTextProperty: Int): String {
        return "BaseExpandableItem"
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ItemExpandableHolder {
        return ItemExpandableHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ItemExpandableHolder, position: Int, payloads: MutableList<*>) {
        holder.spoiler.setIconDrawable(iconRes)
        holder.spoiler.setText(itemTitle)
        holder.spoiler.setExpanded(isExpanded)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_base_expandable_item
    }

    /**
     * Returning spanCount makes the row fill every column of a grid, so it occupies a whole row.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    override fun toString(): String {
        return "BaseExpandableItem[" + super.toString() + subItems + "]"
    }

    /**
     * VH
     */
    class ItemExpandableHolder(view: View, adapter: FlexibleAdapter<*>)
        : BaseExpandableViewHolder(view, adapter, true) {

        val spoiler: LeftIconSpoiler = view.findViewById(R.id.base_expandable_lis)

        /**
         * The button is made non-clickable so that it does not consume taps and only shows the
         * expand state.
         */
        val expandBtn: CheckableImageView = spoiler.addExpandCollapseButton().apply {
            isClickable = false
        }

    }
}
