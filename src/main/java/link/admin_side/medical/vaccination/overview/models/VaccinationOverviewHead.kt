/*
 * Configures the vaccination overview list header when its view holder is bound, filling in the
 * info cell text, an add button, a spoiler, a search field and the empty-state text. Clicks on the
 * add button go to the FooterButtonActionable passed to the constructor, so the owning screen
 * decides what adding does.
 */
package link.admin_side.medical.vaccination.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class VaccinationOverviewHead(searchBinder: SearchBinder, val onClickListener: FooterButtonActionable) :
    BaseFlexibleHeader(searchBinder) {
    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {

        holder.infocellView.setText(R.string.vaccinations_overview_infocell)

        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.vaccinations_overview_button)
        holder.buttonAdd.setOnClickListener { onClickListener.onFooterButtonClick() }

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_vaccinate)
        holder.spoilerView.setText(R.string.vaccinations_overview_spoiler)

        setSearchVisible(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.vaccinations_overview_edittext)
        holder.infoCellStateEmpty.setText(R.string.vaccinations_overview_no_records)
    }
}
