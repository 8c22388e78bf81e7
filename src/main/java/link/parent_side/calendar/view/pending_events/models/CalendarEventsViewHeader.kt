/*
 * Header for the calendar events list: it shows the selected day in its info cell and spoiler,
 * hides search and sets the empty-state text. selectedDate is read only inside initViewHolder, so
 * a value passed to setDate appears only the next time the holder is initialised.
 */
package link.parent_side.calendar.view.pending_events.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.calendar.CalendarTools

class CalendarEventsViewHeader(private var selectedDate: Long) : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(holder.infocellView.context.getString(R.string.calendar_view_infocell_android, CalendarTools.getDateFormatMMMddyyyy(selectedDate, false)))
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_spoiler_calendar)
        holder.spoilerView.setText(holder.spoilerView.context.getString(R.string.calendar_view_events_for_android, CalendarTools.getDateFormatMMMddyyyy(selectedDate, true)))
        setSearchVisible(false)
        holder.infoCellStateEmpty.setText(R.string.calendar_event_empty)
    }

    fun setDate(date: Long) {
        selectedDate = date
    }
}
