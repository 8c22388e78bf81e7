/*
 * Configures the shared header above the rooms overview list. It sets the info and empty-state
 * texts and shows an add button whose taps go to the supplied FooterButtonActionable. It also
 * turns on a rooms spoiler and a search field.
 */
package link.admin_side.manage.rooms.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class RoomsOverviewHead(searchBinder: SearchBinder,
                        val onClickListener: FooterButtonActionable) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder:BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.rooms_overview_infocell)

        this.setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.rooms_overviewAdd_button)
        holder.buttonAdd.setOnClickListener{onClickListener.onFooterButtonClick()}

        this.setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_rooms)
        holder.spoilerView.setText(R.string.rooms_overview_spoiler)

        this.setSearchVisible(true)
        // Binding goes through the base class, so typed text reaches the SearchBinder passed to
        // the constructor.
        this.bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.room_overview_edittext)
        holder.infoCellStateEmpty.setText(R.string.room_overview_no_records)
    }


}
