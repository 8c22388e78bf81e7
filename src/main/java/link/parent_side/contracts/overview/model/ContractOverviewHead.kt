/*
 * Sets up the contracts overview list header: it shows the info text, hides the add button, shows
 * a spoiler with a contract icon and its text, and sets the empty-list message.
 */
package link.parent_side.contracts.overview.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class ContractOverviewHead : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.ps_contracts_overview_infocell)
        setButtonAddVisible(false)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_contract)
        holder.spoilerView.setText(R.string.ps_contracts_overview_spoiler)
        holder.infoCellStateEmpty.setText(R.string.ps_contracts_overview_emptyList)
    }
}
