/*
 * Shows one fixed message in an InfocellView row of the signatures list. The text is given when
 * the item is constructed and is written to the holder on every bind. The item keeps no other
 * state.
 */
package link.admin_side.general_signatures.view.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.ui.view.InfocellView

class GeneralSignaturesViewItem(
        id: String,
        val infocellText: CharSequence
) : AbstractItem<GeneralSignaturesViewItem.ViewItemHolder>(id) {

    override fun createViewHolder(
            view: View,
            adapter: FlexibleAdapter<out IFlexible<*>>?
    ): ViewItemHolder {
        return ViewItemHolder(view, adapter)
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<out IFlexible<*>>?,
            holder: ViewItemHolder,
            position: Int,
            payloads: MutableList<Any>?
    ) {
        // Written on every bind because a reused holder may still show another item's text.
        holder.messageTxt.setText(infocellText)
    }

    override fun getLayoutRes(): Int {
        // This layout must contain gs_view_infocell, which ViewItemHolder looks up.
        return R.layout.layout_general_signatures_view_item
    }

    class ViewItemHolder(view: View, adapter: FlexibleAdapter<*>?)
        : BaseHeadFlexibleViewHolder(view, adapter) {

        val messageTxt = view.findViewById<InfocellView>(R.id.gs_view_infocell)
    }

}
