/*
 * A single FlexibleAdapter list row that shows one fixed text in an InfocellView. The adapter
 * first asks for the layout, then builds a ChildrenInfocellItemVH from the inflated view, and
 * binding copies infocellText into the holder's view.
 */
package link.general.selectors.children.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InfocellView

class ChildrenInfocellItem(id: String, val infocellText: String) : AbstractItem<ChildrenInfocellItem.ChildrenInfocellItemVH>(id) {
    override fun getLayoutRes(): Int {
        return R.layout.layout_children_overview_item_infocell
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ChildrenInfocellItem.ChildrenInfocellItemVH {
        return ChildrenInfocellItem.ChildrenInfocellItemVH(view, adapter)
    }

    /**
     * Position and payloads are ignored, so every bind, whether full or partial, rewrites the same
     * text.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, itemVH: ChildrenInfocellItem.ChildrenInfocellItemVH, position: Int, payloads: List<Any>) {
        itemVH.infocellView.setText(infocellText)
    }

    class ChildrenInfocellItemVH(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        /**
         * The cast throws if the layout lacks this id or the view there is not an InfocellView.
         */
        val infocellView = view.findViewById(R.id.children_overview_item_infocell) as InfocellView
    }
}
