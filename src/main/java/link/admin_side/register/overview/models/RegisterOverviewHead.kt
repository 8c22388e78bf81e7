/*
 * Configures the header of the register overview list. It shows the info cell, the spoiler and the
 * search field in every case. The add button is shown only when searchBinder is an
 * ActivityNavigateMoxy, and its click is passed on to the footerButtonActionable.
 */
package link.admin_side.register.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class RegisterOverviewHead(searchBinder: SearchBinder?, private val footerButtonActionable: FooterButtonActionable) :
        BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        holder.infocellView.setText(R.string.overview_infocell)

        // The button's visibility is set in both branches, so nothing left over from an earlier
        // setup of this holder decides it.
        if (searchBinder is ActivityNavigateMoxy) {
            setButtonAddVisible(true)
            holder.buttonAdd.setText(R.string.overview_button)
            // The header holds no action logic of its own, and the click only reaches the injected
            // callback.
            holder.buttonAdd.setOnClickListener { footerButtonActionable.onFooterButtonClick() }
        } else setButtonAddVisible(false)


        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_register)
        holder.spoilerView.setText(R.string.overview_spoiler)

        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)

        holder.infoCellStateEmpty.setText(R.string.register_overview_no_records)
    }

}
