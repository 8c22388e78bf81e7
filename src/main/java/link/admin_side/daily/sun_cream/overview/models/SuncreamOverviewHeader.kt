/*
 * Sets up the sun cream overview header with an info text, an add button tied to a footer action,
 * a spoiler with icon and text, and a search field bound through the SearchBinder.
 */
package link.admin_side.daily.sun_cream.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.TotalApp
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class SuncreamOverviewHeader(searchBinder: SearchBinder, val onClickListener: FooterButtonActionable) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.suncream_overview_infocell)

        val optionsAdmin = TotalApp.optionsAdmin
        // The add button is hidden only when the admin options have a children list that lacks
        // "included". A null list, or a list that contains it, shows the button and sends its
        // clicks to onFooterButtonClick.
        if (optionsAdmin.children != null && !optionsAdmin.children!!.contains("included")) {
            setButtonAddVisible(false)
        } else {
            setButtonAddVisible(true)
            holder.buttonAdd.setText(R.string.suncream_overview_button)
            holder.buttonAdd.setOnClickListener { onClickListener.onFooterButtonClick() }
        }

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_suncream)
        holder.spoilerView.setText(R.string.suncream_overview_spoiler)

        setSearchVisible(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.suncream_overview_no_records)
    }
}
