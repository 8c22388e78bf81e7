/*
 * Defines an expandable header row for the completion section of the starting-points edit list. It
 * keeps its own expanded flag and list of child rows, which the adapter reads through IExpandable.
 * Each bind pushes the flag into the LeftIconSpoiler that forms the row's root view. The spoiler's
 * own expand button is made unclickable, so its state follows only that flag.
 */
package link.parent_side.starting_points.edit.model

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler

class StartingPointsEditCompleteTitle(id: String?) :
        AbstractItem<StartingPointsEditCompleteTitle.ContractChildViewHolder>(id),
        IExpandable<StartingPointsEditCompleteTitle.ContractChildViewHolder, IFlexible<*>>, IHeader<StartingPointsEditCompleteTitle.ContractChildViewHolder> {

    /**
     * Starts true, so the header reports itself expanded until setExpanded is called.
     */
    private var mExpanded = true
    private val mSubItems = ArrayList<IFlexible<*>>()

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): ContractChildViewHolder {
        return ContractChildViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>?,
                                holder: ContractChildViewHolder,
                                position: Int,
                                payloads: MutableList<Any>?) {
        holder.lis.setExpanded(isExpanded())
    }

    override fun isExpanded(): Boolean {
        return mExpanded
    }

    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    override fun getSubItems(): List<IFlexible<*>> {
        return mSubItems
    }

    fun addSubItem(subItem: IFlexible<*>?) {
        // Null sub-items are ignored rather than stored.
        subItem?.let { mSubItems.add(it) }
    }

    /**
     * Always reports level 1, wherever the header sits in the list.
     */
    override fun getExpansionLevel(): Int {
        return 1
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_starting_points_edit_complete_title
    }


    class ContractChildViewHolder(view: View, adapter: FlexibleAdapter<*>?) :
            BaseExpandableViewHolder(view, adapter) {
        /**
         * The layout's root view must be a LeftIconSpoiler, because any other type fails this cast
         * when the holder is created.
         */
        val lis = view as LeftIconSpoiler

        init {
            lis.getExpandCollapseButton().isClickable = false
        }
    }
}
