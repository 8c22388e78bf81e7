/*
 * Each entry carries its own non-null id, a groupId value and a non-null title.
 */
package link.parent_side.calendar.view.add_edit_calendar_event.data

data class Labels(
    val id: Int,
    val groupId: Int,
    val title: String
)
