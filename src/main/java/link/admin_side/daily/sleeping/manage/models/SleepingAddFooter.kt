/*
 * A list row built from the shared footer-button layout: the view holder looks up the button once,
 * and every bind sets its text from btnTitle and routes taps to onFooterButtonClick.
 */
package link.admin_side.daily.sleeping.manage.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseButton

class SleepingAddFooter(id: String?,
                        var btnTitle: String,
                        val onClickListener: FooterButtonActionable) :
        AbstractItem<SleepingAddFooter.SleepingAddOverviewFooterViewHolder>(id) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?):
            SleepingAddOverviewFooterViewHolder {
        return SleepingAddOverviewFooterViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>?,
                                holder: SleepingAddOverviewFooterViewHolder?,
                                position: Int,
                                payloads: MutableList<Any>?) {
        // A null holder, or a button missing from the layout, makes the bind do nothing.
        holder?.btnAdd?.let { baseButton ->
            baseButton.text = btnTitle
            // The listener is replaced on each bind, so rebinding a recycled holder does not stack
            // handlers, and a changed btnTitle shows only after the next bind.
            baseButton.setOnClickListener {
                onClickListener.onFooterButtonClick()
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_base_footer_button
    }

    class SleepingAddOverviewFooterViewHolder(view: View, adapter: FlexibleAdapter<*>?) :
            BaseHeadFlexibleViewHolder(view, adapter) {
        val btnAdd = view.findViewById<BaseButton>(R.id.button)
    }
}
