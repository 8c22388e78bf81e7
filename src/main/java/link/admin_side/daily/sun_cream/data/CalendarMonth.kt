/*
 * Wraps a single month number with no range check.
 */
package link.admin_side.daily.sun_cream.data

data class CalendarMonth(val number: Int)
