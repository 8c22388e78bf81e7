/*
 * Provides a FlexibleAdapter row that shows a completion message naming the child next to a
 * checkbox spoiler. The item builds its view holder with its listener. The holder connects the
 * spoiler's checked-change callback to FormCompleteListener.onFormComplete once, in its
 * initializer. Binding then only fills the info text, and the checkbox wiring is not redone on
 * each bind.
 */
package link.parent_side.starting_points.edit.model

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.InfocellView
import link.general.ui.view.RightCheckboxSpoiler
import link.parent_side.starting_points.edit.FormCompleteListener

class StartingPointsEditCompleteItem(id: String?, val listener: FormCompleteListener, val childName: String?) :
        AbstractItem<StartingPointsEditCompleteItem.StartingPointsViewHolder>(id) {

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<out IFlexible<*>>?): StartingPointsViewHolder {
        return StartingPointsViewHolder(view, adapter, listener)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>?,
                                holder: StartingPointsViewHolder?,
                                position: Int,
                                payloads: MutableList<Any>?) {

        // A null child name becomes an empty string, so the formatted message still renders, with
        // a blank where the name would be.
        val name = childName ?: ""

        holder?.infoTxt?.setText(holder?.contentView?.context?.getString(R.string.starting_points_edit_complete_text, name)!!)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_starting_points_edit_complete_item
    }

    class StartingPointsViewHolder(view: View,
                                   adapter: FlexibleAdapter<*>?,
                                   listener: FormCompleteListener) : BaseExpandableViewHolder(view, adapter) {
        private val cbActive: RightCheckboxSpoiler = view.findViewById(R.id.layout_starting_points_edit_complete_item_rcs)
        val infoTxt: InfocellView = view.findViewById(R.id.info_txt)

        init {
            // Every checked change the spoiler reports is passed on as the form-complete flag, so
            // the listener hears about unticking as well as ticking.
            cbActive.setOnCheckedChangeListener { _, isChecked ->
                listener.onFormComplete(isChecked)
            }
        }
    }
}
