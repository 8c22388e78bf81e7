/*
 * Both the success flag and the message are nullable, so neither is guaranteed to be present.
 */
package link.parent_side.calendar.view.add_edit_calendar_event.data

data class Result(
    val success: Boolean?,
    val message: String?
)
