/*
 * Fills in the shared overview header for the waiting-children list: info text, an add button
 * whose clicks go to the FooterButtonActionable, a spoiler with icon and text, a child search
 * field bound through bindSearch, and an empty-state text.
 */
package link.admin_side.children.waiting.overview.models

import android.view.View

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class WaitingChildrenHeader(searchBinder: SearchBinder, val onClickListener: FooterButtonActionable) :
    BaseFlexibleHeader(searchBinder) {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.children_waiting_overview_infocell)
        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.children_waiting_overview_button)
        holder.buttonAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickListener.onFooterButtonClick()
            }
        })
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.waiting_header_icon)
        holder.spoilerView.setText(R.string.children_waiting_overview_spoiler)
        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        this.bindSearch(holder.editTextSearch)
        // The empty-state text reuses the moving-overview no-records string.
        holder.infoCellStateEmpty.setText(R.string.children_moving_overview_no_records)
    }
}
