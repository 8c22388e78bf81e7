/*
 * Sets up the authorized-persons overview header: a visible info cell, a spoiler with icon and
 * text, and a search field bound through bindSearch with its hint. It also sets the message used
 * for the empty state.
 */
package link.admin_side.parent.auth.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class AuthChildrenOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        holder.infocellView.setText(R.string.authorizedPersons_overview_infocell)

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_authorised)
        holder.spoilerView.setText(R.string.authorizedPersons_overview_spoiler)

        setSearchVisible(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.authorizedPersons_overview_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.parentalAccess_overview_no_records)
    }

}
