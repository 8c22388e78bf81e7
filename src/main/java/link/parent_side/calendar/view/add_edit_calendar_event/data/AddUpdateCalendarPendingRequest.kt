/*
 * Bundles an event's title, description, label and group ids, start and end dates and recurrence
 * settings, with every field nullable.
 */
package link.parent_side.calendar.view.add_edit_calendar_event.data

data class AddUpdateCalendarPendingRequest(
    val title: String?,
    val description: String?,
    val labelId: Int?,
    val groupId: Int?,
    val date: String?,
    val endDate: String?,
    val recurringStopDate: String?,
    val recurringDays: Int?
)
