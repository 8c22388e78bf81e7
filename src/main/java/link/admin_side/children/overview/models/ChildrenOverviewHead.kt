/*
 * Sets up the all-children overview header: info cell text, an add button, a search field hooked
 * up through bindSearch with its hint, and the empty-state message.
 */
package link.admin_side.children.overview.models

import link.admin_side.children.overview.ChildrenOverviewPresenter
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.NetworkUtils

class ChildrenOverviewHead(searchBinder: SearchBinder, private val presenter: ChildrenOverviewPresenter)
    : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {

        holder.infocellView.setText(R.string.children_allChildren_overview_infocell_android)

        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.children_allChildren_overview_button)
        // Each tap asks the presenter for children access, using a new async HTTP client built
        // from the tapped view's context.
        holder.buttonAdd.setOnClickListener { v -> presenter.getChildrenAccess(NetworkUtils.getAsyncHttp(v.context), false, null) }

        setSearchVisible(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)

        holder.infoCellStateEmpty.setText(R.string.children_allChildren_overview_no_records)
    }
}
