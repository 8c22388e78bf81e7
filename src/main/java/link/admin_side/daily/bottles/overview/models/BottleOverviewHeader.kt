/*
 * Sets up the bottle-feed overview header with an info cell, a spoiler, and a child search box
 * bound to the given search binder. It also adds an add button that forwards taps to the
 * footer-button handler.
 */
package link.admin_side.daily.bottles.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.TotalApp
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class BottleOverviewHeader(searchBinder: SearchBinder, val onClickListener: FooterButtonActionable) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.bottleFeeds_overview_infocell)

        setButtonAddVisible(true)

        // The add button is hidden only when the admin options hold a children list without the
        // "included" entry. A null list keeps it visible with its label and click handler.
        when {
            TotalApp.optionsAdmin.children != null && !TotalApp.optionsAdmin.children.contains("included") -> setButtonAddVisible(false)
            else -> {
                setButtonAddVisible(true)
                holder.buttonAdd.setText(R.string.bottleFeeds_overview_button)
                holder.buttonAdd.setOnClickListener { onClickListener.onFooterButtonClick() }
            }
        }

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_bottle_)
        holder.spoilerView.setText(R.string.bottleFeeds_overview_spoiler)

        //Search
        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        bindSearch(holder.editTextSearch)

        holder.infoCellStateEmpty.setText(R.string.bottleFeeds_overview_no_records)
    }
}
