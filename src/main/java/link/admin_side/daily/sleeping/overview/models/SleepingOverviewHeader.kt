/*
 * Sets up the shared flexible header for the sleeping overview list. It sets the info text, an add
 * button gated by the admin options, a spoiler with a sleep icon, a child search field and the
 * empty-state text. Clicks on the add button go to the FooterButtonActionable passed in, and the
 * search field is bound through bindSearch.
 */
package link.admin_side.daily.sleeping.overview.models

import link.admin_side.staff.administartors.OptionsAdmin
import link.babysdays.R
import link.general.SearchBinder
import link.general.TotalApp
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class SleepingOverviewHeader(
    searchBinder: SearchBinder,
    val onClickListener: FooterButtonActionable
) : BaseFlexibleHeader(
    searchBinder
) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.sleeping_overview_infocell)

        // Visible is the default; the check below can still hide it.
        setButtonAddVisible(true)
        val optionsAdmin: OptionsAdmin =
            TotalApp.optionsAdmin
        // The add button is only offered when access to the children was granted
        if (optionsAdmin.children != null && !TotalApp.optionsAdmin.children.contains("included")) {
            setButtonAddVisible(false)
        } else {
            setButtonAddVisible(true)
            holder.buttonAdd.setText(R.string.sleeping_overview_button)
            holder.buttonAdd.setOnClickListener { onClickListener.onFooterButtonClick() }
        }

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_sleep)
        holder.spoilerView.setText(R.string.sleeping_overview_spoiler)

        setSearchVisible(true)
        // The search field is bound before its hint is set.
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)

        holder.infoCellStateEmpty.setText(R.string.sleeping_overview_no_records)
    }

}
