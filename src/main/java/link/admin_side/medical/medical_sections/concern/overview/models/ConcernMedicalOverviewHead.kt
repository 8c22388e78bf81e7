/*
 * Sets up the shared flexible header for the concerns overview list with fixed string resources:
 * an info cell, an add button, a spoiler with icon, a search field and an empty-state message. A
 * click on the add button is forwarded to the footerButtonActionable given at construction.
 */
package link.admin_side.medical.medical_sections.concern.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class ConcernMedicalOverviewHead(searchBinder: SearchBinder, private val footerButtonActionable: FooterButtonActionable)
    : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) = with(holder) {
        setInfoCellVisible(true)
        infocellView.setText(R.string.children_concerns_overview_infocell)

        setButtonAddVisible(true)
        buttonAdd.setText(R.string.children_concerns_overview_button)
        // setOnClickListener replaces any earlier listener, so binding the same holder again
        // leaves only one callback on the button.
        buttonAdd.setOnClickListener { footerButtonActionable.onFooterButtonClick() }

        setSpoilerVisible(true)
        spoilerView.setIconDrawable(R.drawable.j3_spoiler_concerns)
        spoilerView.setText(R.string.children_concerns_overview_spoiler)

        setSearchVisible(true)
        editTextSearch.setHint(R.string.application_edittext_searchChild)

        infoCellStateEmpty.setText(R.string.children_concerns_overview_no_records)
    }

}
