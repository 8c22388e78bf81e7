/*
 * A collapsible group row that is both a section header and, through its own header field, a
 * sectionable item. It keeps its own expanded flag and a lazily created child list that the
 * adapter reads to show or hide the children. When bound, the spoiler text is set and a
 * check-style button shows whether the group is open.
 */
package link.admin_side.contracts.manage.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.CheckableImageView
import link.general.ui.view.LeftIconSpoiler

class ExpandableSubItem(id: String, val spoilerText: String) : AbstractItem<ExpandableSubItem.ExpandableSubItemHolder>(id),
        IExpandable<ExpandableSubItem.ExpandableSubItemHolder, IFlexible<*>>,
        ISectionable<ExpandableSubItem.ExpandableSubItemHolder, IHeader<*>>,
        IHeader<ExpandableSubItem.ExpandableSubItemHolder> {

    /**
     * Backing field for isExpanded; the init block below overrides this false.
     */
    private var mExpanded = false

    /**
     * Stays null until the first addSubItem, so getSubItems returns null for a group with no
     * children.
     */
    private var mSubItems: MutableList<IFlexible<*>>? = null

    private var _header: IHeader<*>? = null

    /**
     * The initializers above run before this block, so isExpanded = true goes through setExpanded
     * and the group starts open.
     */
    init {
        isDraggable = true
        isHidden = false
        isExpanded = true
        isSelectable = false
    }

    /**
     * Level 1 marks these groups as nested one level below the top.
     */
    override fun getExpansionLevel(): Int {
        return 1
    }

    override fun getHeader(): IHeader<*>? {
        return _header
    }

    override fun setHeader(header: IHeader<*>?) {
        this._header = header
    }

    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    override fun isExpanded(): Boolean {
        return mExpanded
    }

    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    override fun getSubItems(): MutableList<IFlexible<*>>? {
        return mSubItems
    }

    fun addSubItem(subItem: IFlexible<*>) {
        if (mSubItems == null) {
            mSubItems = ArrayList()
        }
        mSubItems!!.add(subItem)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_base_expandable_sub_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ExpandableSubItemHolder {
        return ExpandableSubItemHolder(view, adapter)
    }

    /**
     * The checked state follows isExpanded each time the row is bound, so it matches after the
     * adapter expands or collapses the group.
     */
    override fun bindViewHolder(
            adapter: FlexibleAdapter<*>,
            holder: ExpandableSubItemHolder,
            position: Int,
            payloads: List<Any>) {
        holder.spoilerView.setText(spoilerText)
        holder.expandChk.setChecked (isExpanded)
    }

    class ExpandableSubItemHolder(view: View, adapter: FlexibleAdapter<*>) : BaseExpandableViewHolder(view, adapter, true) {
        val spoilerView = view.findViewById<LeftIconSpoiler>(R.id.base_expandable_lis)
        val expandChk: CheckableImageView = spoilerView.addExpandCollapseButton()

        init {
            // The button is not clickable; its checked state is set only from bindViewHolder.
            expandChk.isClickable = false
        }
    }

    override fun toString(): String {
        // Includes the child list, which prints as null for a group with no children.
        return "ExpandableSubItemHolder[" + super.toString() + mSubItems + "]"
    }

    override fun getBubbleText(position: Int): String {
        // The same text is returned for every position.
        return "ItemMainOverview"
    }
}
