/*
 * Sets up the shared header for the signatures overview. It shows the info cell text, a visible
 * spoiler with a pen icon, and a search field. The search field is tied to the SearchBinder given
 * at construction. The header also sets the text shown when the list is empty.
 */
package link.admin_side.signatures_required.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class SignatureRequiredOverviewHeader(
        searchBinder: SearchBinder
) : BaseFlexibleHeader(searchBinder) {


    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {

        holder.infocellView.setText(R.string.signatures_required_overview_infocell)

        // Setup layout
        this.setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_sign_pen)
        holder.spoilerView.setText(R.string.signatures_required_overview_spoiler)
        this.setSearchVisible(true)
        // Binding happens after search is made visible, and the hint is set on the same bound
        // field.
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.signatures_required_overview_editText_search)

        // Set-up the empty ui
        holder.infoCellStateEmpty.setText(R.string.signatures_required_overview_emptyList)

    }

}
