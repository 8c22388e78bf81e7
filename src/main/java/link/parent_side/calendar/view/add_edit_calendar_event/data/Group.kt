/*
 * Pairs a non-null integer id with a non-null title.
 */
package link.parent_side.calendar.view.add_edit_calendar_event.data

data class Group(
    val id: Int,
    val title: String
)
