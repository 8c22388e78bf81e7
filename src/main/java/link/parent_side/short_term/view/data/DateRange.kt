/*
 * Holds a start and end date as unparsed strings, carried by NSWeek.
 */
package link.parent_side.short_term.view.data

data class DateRange(val start: String, val end: String)
