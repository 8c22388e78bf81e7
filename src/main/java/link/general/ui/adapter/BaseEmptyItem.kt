/*
 * Displays a single line of text in an InfocellView as a FlexibleAdapter list row. The adapter
 * builds the holder from the base empty-item layout, and each bind copies itemText into that cell.
 */
package link.general.ui.adapter

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.view.InfocellView

class BaseEmptyItem(id: String, val itemText: String?)
    : AbstractItem<BaseEmptyItem.OverviewEmptyItemHolder>(id) {


    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): OverviewEmptyItemHolder {
        return OverviewEmptyItemHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: OverviewEmptyItemHolder, position: Int, payloads: MutableList<*>) {
        // itemText may be null, and it is passed to InfocellView.setText as is.
        holder.icEmptyList.setText(itemText)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_base_list_empty_item
    }

    class OverviewEmptyItemHolder(view: View, adapter: FlexibleAdapter<*>)
        : BaseHeadFlexibleViewHolder(view, adapter) {

        val icEmptyList: InfocellView = view.findViewById(R.id.icEmptyList)
    }
}
