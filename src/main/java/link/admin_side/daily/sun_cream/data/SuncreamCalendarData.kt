/*
 * Groups one child's applications, a CalendarMonth and a users list into one value, with every
 * field non-null.
 */
package link.admin_side.daily.sun_cream.data

import link.admin_side.daily.sun_cream.calendar.data.ChildEntity
import link.general.models.BaseUser

data class SuncreamCalendarData(
    val applications: List<SuncreamApplication>,
    val month: CalendarMonth, val child: ChildEntity, val users: List<BaseUser>
)
