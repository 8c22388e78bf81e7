/*
 * Makes a group row that can be dragged, starts expanded and can't be selected, and carries a
 * ProgressModelItem. Binding shows the title and the current expanded state on the row's
 * LeftIconSpoiler view.
 */
package link.admin_side.progress.pending_observation_new.manage.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler

class PendingObservationsManageExpandable(
    id: String,
    itemTitle: String,
    internal val progressModelItem: PendingObservationModel.ProgressModelItem
) : BaseExpandableItem<PendingObservationsManageExpandable.PendingObservationsExpandableVH>(id) {

    private val itemTitle: String

    init {
        this.itemTitle = itemTitle
        // These flags are set once, when the item is built. A new group starts open, so its
        // children show at once.
        setDraggable(true)
        isHidden = false
        isExpanded = true
        isSelectable = false
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<out IFlexible<*>>?
    ): PendingObservationsExpandableVH {
        return PendingObservationsExpandableVH(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: PendingObservationsExpandableVH,
        position: Int,
        payloads: List<*>
    ) {
        // isExpanded is read on every bind, so after the group opens or closes, a rebind brings
        // the spoiler up to date.
        holder.spoiler
            .setExpanded(isExpanded)
            .setText(itemTitle)
            .setIconDrawable(R.drawable.j3_spoiler_observations)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_expandable_pending_observation_manage_item
    }

    class PendingObservationsExpandableVH(view: View, adapter: FlexibleAdapter<*>?) :
        BaseExpandableViewHolder(view, adapter, true) {

        /**
         * The layout's root view must be a LeftIconSpoiler, or this cast throws
         * ClassCastException.
         */
        val spoiler = view as LeftIconSpoiler

        init {
            // The expand/collapse button itself is made non-clickable, so it doesn't respond to
            // clicks on its own.
            spoiler.getExpandCollapseButton().isClickable = false
        }
    }
}
