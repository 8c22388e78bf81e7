/*
 * Builds the header for the daily notes overview list: an info text, an Add button and the text
 * shown when there are no records. Tapping Add only forwards to the FooterButtonActionable given
 * at construction.
 */
package link.admin_side.daily.daily_notes.overview.models

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class DailyNotesOverviewHead(val onClickListener: FooterButtonActionable) : BaseFlexibleHeader() {

    private var isParent: Boolean = false

    fun setParent(parent: Boolean){
        isParent = parent
    }

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.dailyNotes_overview_infocell)

        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.dailyNotes_overviewAddEditPend_button)
        holder.buttonAdd.setOnClickListener {
            onClickListener.onFooterButtonClick()
        }

        holder.infoCellStateEmpty.setText(R.string.dailyNotes_overview_no_records)
    }
}
