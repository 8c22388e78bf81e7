/*
 * Shows a single message row in a FlexibleAdapter list. The adapter inflates the layout from
 * getLayoutRes and wraps it in EmptyHolder, and bindViewHolder copies message into its text view.
 */
package link.admin_side.signatures_required.view.models

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseHeadFlexibleViewHolder

class SignatureViewEmptyListItem(id: String, val message: String) : AbstractItem<SignatureViewEmptyListItem.EmptyHolder>(id) {

    override fun getLayoutRes() = R.layout.layout_signatures_view_empty_item
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): EmptyHolder {
        return EmptyHolder(view, adapter)
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: EmptyHolder, position: Int, payloads: MutableList<Any>?) {
        // The message is written on every bind, so a reused holder does not keep an earlier item's
        // text.
        holder.messageTxt.text = message
    }

    class EmptyHolder(view: View, adapter: FlexibleAdapter<*>?) : BaseHeadFlexibleViewHolder(view, adapter) {
        val messageTxt = view.findViewById<TextView>(R.id.icEmptyList)
    }
}
