/*
 * Configures the shared flexible list header for the parental-access overview: it turns on the
 * info cell, spoiler and search field, and gives each its own text, icon or hint.
 */
package link.admin_side.parent.parentalAccess.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class ParentalAccessOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {

	override fun initViewHolder(holder: BaseFlexibleHeaderVH) {

		setInfoCellVisible(true)
		holder.infocellView.setText(R.string.parentalAccess_overview_infocell)

		setSpoilerVisible(true)
		holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_parentalaccess)
		holder.spoilerView.setText(R.string.parentalAccess_overview_spoiler)

		setSearchVisible(true)
		// Hands the header's search field to the base class, which was built with the SearchBinder
		// passed to the constructor.
		bindSearch(holder.editTextSearch)
		holder.editTextSearch.setHint(R.string.parentalAccess_overview_edittext_searchChild)

		// Only the text of the empty-state cell is set here; its visibility is not touched by this
		// method.
		holder.infoCellStateEmpty.setText(R.string.parentalAccess_overview_no_records)
	}
}
