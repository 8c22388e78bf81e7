/*
 * Supplies the header of the parent-side general signatures list, with its info text, a spoiler
 * that is always visible with a form icon, and the message shown when the list is empty.
 */
package link.parent_side.general_signatures.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class GeneralSignatureOverviewHead(searchBind: SearchBinder) : BaseFlexibleHeader(searchBind){
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.ps_generalSignatures_overview_infocell)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_general_form)
        holder.spoilerView.setText(R.string.ps_generalSignatures_overview_spoiler)

        holder.infoCellStateEmpty.setText(R.string.ps_generalSignatures_overview_item_emptyList)
    }
}
