/*
 * Configures the list header for the toileting add screen. It always shows the add button wired to
 * the footer action callback, hides the info cell, and picks the empty-list text by whether the
 * user is a parent.
 */
package link.admin_side.daily.nappies.manage.model

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class NappiesChildrenAddHeader(val isParent: Boolean, private val footerButtonActionable: FooterButtonActionable) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(false)
        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.toileting_overviewAdd_button_add)
        holder.buttonAdd.setOnClickListener { footerButtonActionable.onFooterButtonClick() }
        if (isParent) {
            holder.infoCellStateEmpty.setText(R.string.ps_children_toileting_edit_item_no_records)
        } else holder.infoCellStateEmpty.setText(R.string.toileting_add_emptyList)
    }
}
