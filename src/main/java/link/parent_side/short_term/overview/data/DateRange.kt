/*
 * Start and end of a month or week, kept as strings.
 */
package link.parent_side.short_term.overview.data

data class DateRange(val start: String, val end: String)
