/*
 * Header for the pending events list: it shows a fixed info cell, a spoiler icon and title, an add
 * button and the empty-state text, with search hidden. Clicks on the add button go to the
 * FooterButtonActionable given at construction, which decides what adding a new event does.
 */
package link.parent_side.calendar.view.pending_events.models

import android.view.View

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class PendingEventsViewHeader(val onClickListener: FooterButtonActionable) : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.calendar_view_pending_infocell)
        setButtonAddVisible(true)
        holder.buttonAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onClickListener.onFooterButtonClick()
            }

        })
        holder.buttonAdd.setText(R.string.calendar_view_pending_btn_add_new_event)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_spoiler_calendar_pin)
        holder.spoilerView.setText(R.string.calendar_view_pending_toolbar)
        setSearchVisible(false)
        holder.infoCellStateEmpty.setText(R.string.calendar_pending_event_empty)
    }

}
