/*
 * Builds the header row of the starting-points edit list, which holds the AOL progress group, a
 * spoiler title and an explanatory body. The view holder sets up the progress group and the
 * spoiler once, in its initializer, using the values the creating item passed in. It also wraps
 * the item's aolGroupClicked callback in a ProgressTabSwitcher. Binding only refreshes the body
 * text from childName.
 */
package link.parent_side.starting_points.edit.model

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.ProgressTabSwitcher
import link.general.progress_aol.models.AOLObject
import link.general.progress_aol.view.AOLProgressGroup
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.InfocellView
import link.general.ui.view.LeftIconSpoiler

class StartingPointsEditHeader(id: String?,
                               val childName: String,
                               private val aolGroupClicked: ((AOLObject, Int) -> Unit),
                               private val aolObject: AOLObject) : AbstractItem<StartingPointsEditHeader.StartingPointsEditHeadHolder>(id) {

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<out IFlexible<*>>?): StartingPointsEditHeadHolder {
        return StartingPointsEditHeadHolder(view, adapter, childName, aolGroupClicked, aolObject)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>?,
                                holder: StartingPointsEditHeadHolder?,
                                position: Int,
                                payloads: MutableList<Any>?) {
        // The body string takes childName for both of its format arguments.
        holder?.infocellTxt?.setText(holder?.contentView?.context?.getString(R.string.starting_points_edit_body, childName, childName)!!)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_starting_points_edit_head
    }

    class StartingPointsEditHeadHolder(view: View,
                                       adapter: FlexibleAdapter<*>?,
                                       childName: String,
                                       aolGroupClicked: ((AOLObject, Int) -> Unit),
                                       aolObject: AOLObject) : BaseExpandableViewHolder(view, adapter) {

        val aolGroup: AOLProgressGroup = view.findViewById(R.id.aolGroup)
        val tvSpoiler: LeftIconSpoiler = view.findViewById(R.id.starting_points_edit_head_lis)
        val infocellTxt: InfocellView = view.findViewById(R.id.textViewBody)

        init {
            // The group is set up when the holder is created, so a bind does not apply a different
            // item's aolObject or callback to a reused holder.
            aolGroup.setAolObject(aolObject)
            aolGroup.setTabSwitcher(ProgressTabSwitcher(aolGroupClicked))
            // The spoiler title is formatted with the child's name once here, not on each bind.
            tvSpoiler.setText(view.context.resources.getString(R.string.starting_points_edit_spoiler, childName))
        }
    }

}
