/*
 * A simple row that shows one piece of text in an InfocellView. It is open, so subclasses can
 * reuse its holder and layout.
 */
package link.admin_side.contracts.manage.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.ui.view.InfocellView

/**
 * itemText may be null; it is passed straight to setText without a fallback.
 */
open class InfocellItem(id: String, val itemText: String?) : AbstractItem<InfocellItem.InfocellItemHolder>(id) {
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): InfocellItemHolder {
        return InfocellItemHolder(view, adapter)
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<*>,
            holder: InfocellItemHolder,
            position: Int,
            payloads: List<Any>) {
        holder.textView.setText(itemText)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_contracts_infocell_item
    }

    /**
     * Extends the head holder type, so this row is held the same way as header rows.
     */
    class InfocellItemHolder(view: View, adapter: FlexibleAdapter<*>) : BaseHeadFlexibleViewHolder(view, adapter) {
        val textView = view.findViewById<InfocellView>(R.id.infocell_text)
    }
}
