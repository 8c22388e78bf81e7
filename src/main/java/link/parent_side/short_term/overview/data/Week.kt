/*
 * One week with an optional number and a required date range.
 */
package link.parent_side.short_term.overview.data

data class Week(
	val number : Long?,
	val dateRange : DateRange
)
