/*
 * Sets up the templates list header: an info text, an add button, a spoiler with a form icon, and
 * a search field with an empty-list message. Clicking the add button calls onFooterButtonClick on
 * the supplied listener.
 */
package link.admin_side.general_signatures.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class TemplatesOverviewHead(
    searchBind: SearchBinder,
    val onClickListener: FooterButtonActionable
) : BaseFlexibleHeader(searchBind) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.generalSignatures_overviewTemplates_infocell)

        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.generalSignatures_overviewTemplates_button)
        holder.buttonAdd.setOnClickListener { onClickListener.onFooterButtonClick() }

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_general_form)
        holder.spoilerView.setText(R.string.generalSignatures_overviewTemplates_spoiler)

        setSearchVisible(true)
        // Hooks the search text field to the SearchBinder given to the base header.
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.generalSignatures_overviewTemplates_editText_search)
        holder.infoCellStateEmpty.setText(R.string.generalSignatures_overviewTemplates_emptyList)
    }
}
