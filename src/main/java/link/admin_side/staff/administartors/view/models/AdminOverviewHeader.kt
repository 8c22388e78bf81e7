/*
 * Sets up an administrators overview header when its view holder is initialised. It shows info
 * text and an add button whose taps go to the supplied FooterButtonActionable. It also shows a
 * spoiler with an icon and a search field, which bindSearch ties to the SearchBinder given to
 * BaseFlexibleHeader.
 */
package link.admin_side.staff.administartors.view.models

import android.view.View

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class AdminOverviewHeader(searchBinder: SearchBinder, val onClickListener: FooterButtonActionable) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.administrators_overview_infocell)
        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.administrators_overview_button)
        // The listener only forwards the tap, so what the add action does is up to
        // onClickListener.
        holder.buttonAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickListener.onFooterButtonClick()
            }
        })
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_admin)
        holder.spoilerView.setText(R.string.administrators_overview_spoiler)
        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.administrators_overview_edittext_search)
        bindSearch(holder.editTextSearch)
        holder.infoCellStateEmpty.setText(R.string.gallery_empty)
    }
}
