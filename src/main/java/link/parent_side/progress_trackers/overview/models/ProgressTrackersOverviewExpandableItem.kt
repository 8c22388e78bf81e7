/*
 * Collapsible section row for the progress-tracker overview, drawn with a left-icon spoiler that
 * shows the item's title and expanded state. Items start expanded, visible, draggable and
 * unselectable. A tap expands or collapses the section, and a long tap collapses it. The row is
 * rebound on each toggle, so bindViewHolder keeps the spoiler in step.
 */
package link.parent_side.progress_trackers.overview.models

import android.content.Context
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler

class ProgressTrackersOverviewExpandableItem(
    internal val context: Context,
    id: String,
    internal var color: Int
) : BaseExpandableItem<ProgressTrackersOverviewExpandableItem.ProgressTrackersOverviewExpandableItemVH>(id) {

    init {
        isDraggable = true
        isHidden = false
        isExpanded = true
        isSelectable = false
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_progress_trackers_overview_expandable_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ): ProgressTrackersOverviewExpandableItemVH {
        return ProgressTrackersOverviewExpandableItemVH(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: ProgressTrackersOverviewExpandableItemVH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Pushes the item's current expanded state into the spoiler, since a recycled holder may
        // still show another section's state.
        holder.lis.setText(title).setExpanded(isExpanded)
    }

    class ProgressTrackersOverviewExpandableItemVH(view: View, adapter: FlexibleAdapter<*>) :
        BaseExpandableViewHolder(view, adapter, true) {

        val lis: LeftIconSpoiler = view.findViewById(R.id.progress_trackers_overview_expandable_item_lis)

        init {
            // Making the button non-clickable lets taps on it reach the row, whose click handling
            // does the toggling.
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
