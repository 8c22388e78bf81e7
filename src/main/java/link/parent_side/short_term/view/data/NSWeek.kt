/*
 * Pairs a week number with the DateRange of date strings it spans.
 */
package link.parent_side.short_term.view.data

data class NSWeek(val number: Long, val dateRange: DateRange)
