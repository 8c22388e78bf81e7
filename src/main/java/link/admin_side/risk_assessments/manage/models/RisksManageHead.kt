/*
 * Header row that shows a fixed info text and hides its add button, search and spoiler whenever
 * its view holder is initialised.
 */
package link.admin_side.risk_assessments.manage.models

import link.general.ui.view.BaseFlexibleHeader

class RisksManageHead(val infocellText: String) : BaseFlexibleHeader(null) {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(infocellText)
        setButtonAddVisible(false)
        setSearchVisible(false)
        setSpoilerVisible(false)
    }
}
