/*
 * Sets up the overview list header each time its holder is bound. It shows the admin info text, a
 * thermometer spoiler and a search field bound through searchBinder with a child-search hint. It
 * also sets the empty-list text.
 */
package link.admin_side.medical.temperature.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class TemperatureOverviewHeader(searchBinder: SearchBinder)
    : BaseFlexibleHeader(searchBinder) {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.temperature_overview_infocell_admin)

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_thermometer)
        holder.spoilerView.setText(R.string.temperature_overview_spoiler)

        setSearchVisible(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)

        holder.infoCellStateEmpty.setText(R.string.temperature_add_empty_list)
    }
}
