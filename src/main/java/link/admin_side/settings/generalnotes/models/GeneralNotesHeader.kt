/*
 * Builds the list header for the general notes overview. It turns on the add button, spoiler and
 * search sections and fills their texts. It also sets the empty-state text and binds the search
 * field, and it sends add-button taps to the listener given in the constructor.
 */
package link.admin_side.settings.generalnotes.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class GeneralNotesHeader(searchBinder: SearchBinder, buttonAddListener: FooterButtonActionable) : BaseFlexibleHeader(searchBinder) {

    val onClickListener = buttonAddListener

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.settings_gnotes_overview_infoсell)
        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.settings_gnotes_overview_button)
        // Each bind replaces the click listener, so a rebound holder still has exactly one handler
        // calling onFooterButtonClick.
        holder.buttonAdd.setOnClickListener {
            onClickListener.onFooterButtonClick()
        }
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_notes)
        holder.spoilerView.setText(R.string.settings_gnotes_overview_spoiler)
        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.settings_gnotes_overview_edittext_search)
        bindSearch(holder.editTextSearch)

        holder.infoCellStateEmpty.setText(R.string.settings_gnotes_overview_no_records)
    }

}
