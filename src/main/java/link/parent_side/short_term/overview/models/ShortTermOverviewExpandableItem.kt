/*
 * Builds an expandable section row for the short-term overview list, showing an icon loaded from
 * imageURL, the item's title and its expanded state through a LeftIconSpoiler. The item starts
 * expanded, draggable, visible and unselectable. Its view holder expands on click, collapses on
 * long click and passes clicks on to the parent, while the spoiler's own button ignores clicks.
 */
package link.parent_side.short_term.overview.models

import android.content.Context
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler

class ShortTermOverviewExpandableItem(internal val context: Context, id: String, internal var color: Int, internal val imageURL: String?) : BaseExpandableItem<ShortTermOverviewExpandableItem.StatusViewHolder>(id) {
    private var mExpanded = false
    private var mSubItems: List<IFlexible<*>>? = null
    init {
        isDraggable = true
        isHidden = false
        // Starts expanded, so its sub-items are shown when the list first appears.
        setExpanded(true)
        isSelectable = false
    }
    override fun getLayoutRes(): Int {
        return R.layout.layout_short_term_overview_expandable_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): StatusViewHolder {
        return StatusViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: StatusViewHolder, position: Int, payloads: MutableList<*>) {
        // Every bind sets the icon, title and expanded state, so a recycled holder never keeps
        // another item's values.
        holder.lis.loadIcon(imageURL)
                .setText(title)
                .setExpanded(isExpanded)
    }


    class StatusViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseExpandableViewHolder(view, adapter, true) {

        /**
         * The cast throws if the layout lacks this id or if the view is not a LeftIconSpoiler.
         */
        val lis: LeftIconSpoiler = view.findViewById<View>(R.id.short_term_overview_expandable_item_lis) as LeftIconSpoiler

        init {
            // the button itself takes no clicks; the item view handles expanding and collapsing
            lis.addExpandCollapseButton()!!.isClickable = false
        }

        override fun shouldNotifyParentOnClick(): Boolean {
            return true
        }

        override fun isViewExpandableOnClick(): Boolean {
            return true
        }

        override fun isViewCollapsibleOnLongClick(): Boolean {
            return true
        }
    }

    override fun toString(): String {
        return "ShortTermOverviewExpandableItem[" + super.toString() + mSubItems + "]"
    }


}
