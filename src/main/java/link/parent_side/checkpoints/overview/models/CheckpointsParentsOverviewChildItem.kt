/*
 * Shows one child as a row in a FlexibleAdapter list. The adapter takes the layout from
 * getLayoutRes and builds the holder, which finds the avatar, the name label and the first action
 * button once. bindViewHolder then fills those views from the child and connects the button to the
 * callback. Filtering checks the constraint against the item's title from AbstractItem.
 */
package link.parent_side.checkpoints.overview.models

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.BaseChildObject
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.TitleValueActionButtons
import link.general.utils.PicassoTrustAll

class CheckpointsParentsOverviewChildItem(id: String?, private val child: BaseChildObject<*>, private val onViewClick: (BaseChildObject<*>) -> Unit) : AbstractItem<CheckpointsParentsOverviewChildItem.CheckpointsParentsOverviewSnapshotItemVH>(id), IFilterable {


    override fun getLayoutRes(): Int {
        return R.layout.layout_checkpoints_parents_overview_snaphot_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): CheckpointsParentsOverviewSnapshotItemVH {
        return CheckpointsParentsOverviewSnapshotItemVH(view, adapter)
    }

    /**
     * Each bind replaces the click listener, so a recycled holder reports the child of the item
     * bound now, not an earlier one. Payloads are ignored, and every bind redraws the whole row.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: CheckpointsParentsOverviewSnapshotItemVH, position: Int, payloads: List<Any>?) {
        holder.txtChildName.text = child.fullName
        PicassoTrustAll.loadImage(child.image, holder.avatar)
        holder.btnView.setOnClickListener { onViewClick(child) }
    }


    class CheckpointsParentsOverviewSnapshotItemVH(view: View, adapter: FlexibleAdapter<*>?) : BaseFlexibleViewHolder(view, adapter) {
        val avatar: ImageView = view.findViewById(R.id.layout_checkpoints_parents_overview_snaphot_item_child_avatar)
        val txtChildName: TextView = view.findViewById(R.id.layout_checkpoints_parents_overview_snaphot_item_child_name)
        /**
         * Only the first button of the TitleValueActionButtons group is kept; the holder keeps no
         * reference to the group itself.
         */
        val btnView: TitleValueActionButton = view.findViewById<TitleValueActionButtons>(R.id.layout_checkpoints_parents_overview_snaphot_item_actionButtons).button1View
    }


    /**
     * Only the title is lowercased and trimmed, not the constraint. A title of " Anna " becomes
     * "anna", so it matches "ann" but not "Ann". A null title gives false.
     */
    override fun filter(constraint: String): Boolean {
        return getTitle()?.toLowerCase()?.trim { it <= ' ' }?.contains(constraint) ?: false
    }


    override fun toString(): String {
        return "CheckpointsOverviewSnapshotItem[" + super.toString() + "]"
    }

}
