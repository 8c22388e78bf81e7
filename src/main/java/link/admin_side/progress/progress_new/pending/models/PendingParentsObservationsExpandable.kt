/*
 * Stands for one expandable group header in the pending parent observations list and keeps a
 * ParentObservationModel.ProgressModelItem for callers. It is drawn as a LeftIconSpoiler. The init
 * block sets its first state, and each bind copies the current expanded flag, title and icon into
 * the spoiler.
 */
package link.admin_side.progress.progress_new.pending.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler
import link.parent_side.observe_new.ParentObservationModel

class PendingParentsObservationsExpandable(id: String, itemTitle: String, private val iconRes: Int, internal val progressModelItem: ParentObservationModel.ProgressModelItem) : BaseExpandableItem<PendingParentsObservationsExpandable.PendingObservationsExpandableVH>(id) {
    /**
     * Starts shown and expanded, so its child entries appear at once; it can be dragged but not
     * selected.
     */
    init {
        title = itemTitle
        isDraggable = true
        setHidden(false)
        isExpanded = true
        isSelectable = false
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>): PendingObservationsExpandableVH = PendingObservationsExpandableVH(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: PendingObservationsExpandableVH, position: Int, payloads: List<*>) {
        holder.spoiler
                .setExpanded(isExpanded)
                .setText(title)
                .setIconDrawable(iconRes)
    }

    override fun getLayoutRes(): Int = R.layout.layout_expandable_parents_pending_observation_item

    class PendingObservationsExpandableVH(view: View, adapter: FlexibleAdapter<*>) : BaseExpandableViewHolder(view, adapter, true) {

        /**
         * The cast needs the layout's root view to be a LeftIconSpoiler; any other root throws
         * ClassCastException when the holder is created.
         */
        val spoiler: LeftIconSpoiler = view as LeftIconSpoiler

        init {
            // Done once per holder, so taps on the spoiler's own expand/collapse button do nothing
            // by themselves.
            spoiler.getExpandCollapseButton().isClickable = false
        }
    }
}
