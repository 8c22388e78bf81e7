/*
 * Sets up the header above the risk assessment overview list. The info text, the empty-state
 * message and a warning spoiler are always set. The add button and the search box appear only when
 * isParent is false.
 */
package link.admin_side.risk_assessments.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class RisksOverviewHead(searchBinder: SearchBinder, val infocellText: String, val emptyStateMessage: String, val isParent: Boolean, val onClickListener: FooterButtonActionable) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(infocellText)

        // Parents get a read-only header. Otherwise the add button forwards clicks to
        // onFooterButtonClick, and the search field is bound through bindSearch before its hint is
        // set.
        if (isParent) {
            setButtonAddVisible(false)
            setSearchVisible(false)
        } else {
            setButtonAddVisible(true)
            holder.buttonAdd.setText(R.string.riskAssessments_overview_create_btn)
            holder.buttonAdd.setOnClickListener({ onClickListener.onFooterButtonClick() })

            setSearchVisible(true)
            bindSearch(holder.editTextSearch)
            holder.editTextSearch.setHint(R.string.riskAssessments_overview_search)
        }

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_triangle_warning)
        holder.spoilerView.setText(R.string.riskAssessments_overview_spoiler)
        holder.infoCellStateEmpty.setText(emptyStateMessage)
    }
}
