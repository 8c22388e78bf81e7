package link.parent_side.calendar.overview.data

/**
 * data class wrapping the calendar data
 */
data class CalendarResponse(val data: CalendarData?)
