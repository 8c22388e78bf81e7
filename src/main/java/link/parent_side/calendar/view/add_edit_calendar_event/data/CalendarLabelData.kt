/*
 * Holds a nullable list of Labels entries, so a null list and an empty list are distinct cases.
 */
package link.parent_side.calendar.view.add_edit_calendar_event.data

data class CalendarLabelData(
    val labels: List<Labels>?
)
