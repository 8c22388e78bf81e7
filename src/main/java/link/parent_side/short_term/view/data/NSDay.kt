/*
 * Pairs a date string with its weekday number as a Long.
 */
package link.parent_side.short_term.view.data

data class NSDay(val date: String, val weekDayNumber: Long)
