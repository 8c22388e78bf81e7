/*
 * Header row above the sleeping list whose add button triggers onFooterButtonClick; the button is
 * hidden when isParent is true, and the info cell is hidden with its empty-list text set.
 */
package link.admin_side.daily.sleeping.manage.models

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class SleepingAddHeader(var btnTitle: String,
                        val isParent: Boolean,
                        val onClickListener: FooterButtonActionable)
    : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(false)
        setButtonAddVisible(!isParent)
        holder.apply {
            buttonAdd.text = btnTitle
            buttonAdd.setOnClickListener {
                onClickListener.onFooterButtonClick()
            }
            infoCellStateEmpty.setText(R.string.sleeping_add_emptyList)
        }
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: BaseFlexibleHeaderVH,
        position: Int,
        payloads: List<*>?
    ) {
        // The base bind runs first, then the title is set again so a changed btnTitle shows on
        // every rebind.
        super.bindViewHolder(adapter, holder, position, payloads)
        holder.apply {
            buttonAdd.text = btnTitle
        }
    }

}
