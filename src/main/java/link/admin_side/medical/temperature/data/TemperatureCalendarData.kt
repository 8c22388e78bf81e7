/*
 * Bundles a non-null list of temperature records with a calendar month and an optional child
 * entity and admin entity.
 */
package link.admin_side.medical.temperature.data

import link.admin_side.daily.sun_cream.data.CalendarMonth
import link.admin_side.medical.temperature.calendar.data.ChildEntity
import link.admin_side.medical.temperature.overview.data.AdminEntity

data class TemperatureCalendarData (
        val records : List<TemperatureRecord>,
        val month : CalendarMonth,
        val child : ChildEntity?,
        val user : AdminEntity?
)
