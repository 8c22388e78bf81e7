/*
 * Describes a month: fixed year, with mutable number, current flag, nullable date range and weeks.
 */
package link.admin_side.progress.next_steps_new.data

import link.parent_side.short_term.view.data.DateRange
import link.parent_side.short_term.view.data.NSWeek

data class ILPMonth(
    val year: Int,
    var number: Int,
    var isCurrent: Boolean,
    var dateRange: DateRange?,
    var weeks: List<NSWeek>?
)
