/*
 * Sets up the header of the children's vaccination overview: an info cell, a spoiler with the
 * vaccination icon and text, a search field bound through the inherited bindSearch with its hint,
 * and the empty-state text; unlike the general overview header it shows no add button.
 */
package link.admin_side.medical.vaccination.children_vaccin.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class ChildVaccinationOverviewHead(searchBinder: SearchBinder, val onClickListener: FooterButtonActionable): BaseFlexibleHeader(searchBinder) {
    public override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.childrensVaccinations_overview_infocell)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_vaccinate)
        holder.spoilerView.setText(R.string.childrensVaccinations_overview_spoiler)
        setSearchVisible(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.vaccinations_overview_edittext)
        holder.infoCellStateEmpty.setText(R.string.childrensVaccinations_overview_no_records)
    }
}
