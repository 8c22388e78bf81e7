package link.parent_side.calendar.overview.data

import link.parent_side.calendar.overview.model.CalendarLabel

/**
 * data class holding calendar events, groups and labels
 */
data class CalendarData(val events: List<CalendarEventEntity>?,
                        val groups: List<CalendarGroup>,
                        val labels: List<CalendarLabel>)
