/*
 * A month's date range together with its list of weeks.
 */
package link.parent_side.short_term.overview.data

data class ShortTermMonth(val dateRange: DateRange, val weeks: ArrayList<Weeks>)
