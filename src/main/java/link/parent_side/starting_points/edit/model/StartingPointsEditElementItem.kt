/*
 * Supplies the list row for one AOLItemModel in the starting-points edit screen, drawn as a
 * checkbox spoiler. On each bind the row reads the model. Checkpoint items get a checkpoint icon,
 * tinted green when checked and red otherwise, and the box mirrors isChecked. The row text is the
 * inherited title parsed as HTML. Clicks toggle the model's flag directly, but only while isActive
 * is true.
 */
package link.parent_side.starting_points.edit.model

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.RightCheckboxSpoiler
import link.general.utils.ImageUtils
import link.general.utils.TextUtils

class StartingPointsEditElementItem(id: String?,
                                    val item: AOLModel.AOLItemModel,
                                    val isFirst: Boolean,
                                    val isLast: Boolean) : AbstractItem<StartingPointsEditElementItem.StartingPointsViewHolder>(id) {

    /**
     * This flag is read only during bind, so a change takes effect the next time the row is bound.
     */
    var isActive = true

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<out IFlexible<*>>?): StartingPointsViewHolder {
        return StartingPointsViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>?,
                                holder: StartingPointsViewHolder?,
                                position: Int,
                                payloads: MutableList<Any>?) {

        holder?.let {
            if (item.isCheckpoint) {

                val icon = ImageUtils.getDrawableCompat(it.contentView.context, R.drawable.ic_checkpoint_red)

                // The tint is passed as a color resource id, not as a resolved color value.
                val tintColor = if (item.isChecked) {
                    R.color.checkpoint_green
                } else {
                    R.color.checkpoint_red
                }
                it.cbActive.setTintColor(tintColor)
                it.cbActive.setIconDrawable(icon)
                it.cbActive.getIconView().visibility = View.VISIBLE
            } else {
                // Clearing the icon stops a recycled holder from keeping a checkpoint icon left
                // over from an earlier item.
                it.cbActive.setIconDrawable(null)
                it.cbActive.getIconView().visibility = View.GONE
            }

            it.cbActive.setChecked(item.isChecked)

            if (isActive) {
                // The click only flips the model flag, and the checkpoint tint is not recomputed
                // until the row is bound again.
                it.cbActive.setOnClickListener { item.isChecked = !(item.isChecked) }
            } else {
                // Removing the listener keeps a reused holder from toggling the model of the item
                // it showed before.
                it.cbActive.setOnClickListener(null)
            }

            it.cbActive.setText(TextUtils.fromHtml(title))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_starting_points_edit_element_item
    }

    class StartingPointsViewHolder(view: View,
                                   adapter: FlexibleAdapter<*>?) : BaseExpandableViewHolder(view, adapter) {
        val cbActive: RightCheckboxSpoiler = view.findViewById(R.id.layout_starting_points_item)
    }
}
