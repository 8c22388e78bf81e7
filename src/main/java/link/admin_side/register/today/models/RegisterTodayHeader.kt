/*
 * Sets up the shared flexible header for today's register: an info cell showing the current date,
 * a spoiler with its own icon and text, a child search field, and the message shown when the list
 * has no records.
 */
package link.admin_side.register.today.models

import java.util.Calendar

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeader.BaseFlexibleHeaderVH
import link.general.utils.DateFormat

class RegisterTodayHeader(searchBinder: SearchBinder?) :
        BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        // The date comes from Calendar.getInstance() on each call, so it reflects the moment the
        // holder is initialised.
        holder.infocellView.setText(holder.infocellView.resources.getString(R.string.todaysRegister_infocell_android, DateFormat(Calendar.getInstance()).currentDateFormat))
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_register)
        holder.spoilerView.setText(R.string.todaysRegister_spoiler)
        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)

        holder.infoCellStateEmpty.setText(R.string.register_todaysRegister_overview_no_records)
    }

}
