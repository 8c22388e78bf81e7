/*
 * Sets up the shared header from BaseFlexibleHeader for the signatures list: info text, a visible
 * add button, an icon spoiler, a search field linked through the given SearchBinder, and the
 * empty-list message.
 */
package link.admin_side.general_signatures.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

/**
 * Header item which contains info cell, add button, spoiler and search view
 */
class GeneralSignatureOverviewHead(
    searchBind: SearchBinder,
    val onClickListener: FooterButtonActionable
) : BaseFlexibleHeader(searchBind) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.generalSignatures_overview_infocell)
        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.generalSignatures_overview_button)
        // The add button calls onFooterButtonClick on the listener passed to this header.
        holder.buttonAdd.setOnClickListener {
            onClickListener.onFooterButtonClick()
        }
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_general_form)
        holder.spoilerView.setText(R.string.generalSignatures_overview_spoiler)
        setSearchVisible(true)
        // The search EditText is attached to the SearchBinder supplied at construction, so typing
        // there drives the list search.
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.generalSignatures_overview_item_emptyList)
    }
}
