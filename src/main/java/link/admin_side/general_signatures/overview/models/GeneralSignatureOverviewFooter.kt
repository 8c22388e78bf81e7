/*
 * Adds a single-button footer row to the list. The button text and click handler come in through
 * the constructor and are handed to the holder on every bind, so the click always calls
 * onFooterButtonClick on the given actionable.
 */
package link.admin_side.general_signatures.overview.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseButton

/**
 * Footer item, that use [SignatureOverviewFooterHolder] for view binding
 */
class GeneralSignatureOverviewFooter(
    val buttonDescription: String,
    val actionable: FooterButtonActionable
) : AbstractItem<GeneralSignatureOverviewFooter.SignatureOverviewFooterHolder>("") {

    override fun createViewHolder(
        view: View?,
        adapter: FlexibleAdapter<out IFlexible<*>>?
    ): SignatureOverviewFooterHolder {
        // The inflated view must be non-null, because the holder needs it to find the button.
        return SignatureOverviewFooterHolder(view!!, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<out IFlexible<*>>?,
        holder: SignatureOverviewFooterHolder?,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // With a null holder nothing is bound.
        holder?.bind(buttonDescription, actionable)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_footer_button_item
    }

    class SignatureOverviewFooterHolder(
        view: View,
        adapter: FlexibleAdapter<*>?
    ) : BaseFlexibleViewHolder(view, adapter) {
        private val bt: BaseButton = view.findViewById(R.id.footerBt)

        fun bind(
            description: String,
            actionable: FooterButtonActionable
        ) {
            bt.text = description
            // Setting the listener again on each bind replaces any earlier one, so a recycled
            // holder does not keep a stale action.
            bt.setOnClickListener {
                actionable.onFooterButtonClick()
            }
        }
    }
}
