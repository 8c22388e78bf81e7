/*
 * Builds an expandable section row for the checkpoints list. It starts expanded, draggable and not
 * selectable. Each bind copies its title and expanded state onto a LeftIconSpoiler. Its holder
 * lets a tap expand the section and a long press collapse it, and it notifies the parent on click.
 */
package link.parent_side.checkpoints.overview.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler

class CheckpointsParentsOverviewExpandableItem(id: String) : BaseExpandableItem<CheckpointsParentsOverviewExpandableItem.CheckpointsParentsOverviewExpandableItemVH>(id) {

    /**
     * Sections start open, so their sub items show without a tap. Being not selectable keeps taps
     * for expanding rather than selection.
     */
    init {
        isDraggable = true
        isHidden = false
        isExpanded = true
        isSelectable = false
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): CheckpointsParentsOverviewExpandableItemVH {
        return CheckpointsParentsOverviewExpandableItemVH(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_checkpoints_parents_overview_expandable_item;
    }

    /**
     * The expanded state is set again on every bind, so a recycled spoiler never keeps another
     * section's open or closed look.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: CheckpointsParentsOverviewExpandableItemVH, position: Int, payloads: List<Any>) {
        holder.lis.setText(this.getTitle())
                .setExpanded(this.isExpanded())
    }

    override fun toString(): String {
        return CheckpointsParentsOverviewExpandableItem::class.java.simpleName + ":[" + this.subItems + "]"
    }

    class CheckpointsParentsOverviewExpandableItemVH(view: View, adapter: FlexibleAdapter<*>) : BaseExpandableViewHolder(view, adapter, true) {
        /**
         * The layout's root view is cast directly, so it must be a LeftIconSpoiler or creating the
         * holder throws ClassCastException.
         */
        val lis: LeftIconSpoiler = view as LeftIconSpoiler

        init {
            // The spoiler's own button is made non-clickable, so expanding and collapsing go only
            // through the holder's row click handling.
            lis.addExpandCollapseButton().isClickable = false
        }


        override fun isViewCollapsibleOnLongClick(): Boolean {
            return true
        }

        override fun isViewExpandableOnClick(): Boolean {
            return true
        }

        override fun shouldNotifyParentOnClick(): Boolean {
            return true
        }
    }
}
