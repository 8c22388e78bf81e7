/*
 * Wraps a single Result whose success flag and message may both be null.
 */
package link.parent_side.calendar.view.add_edit_calendar_event.data

data class AddUpdateCalendarPendingResponse(
    val result: Result
)
