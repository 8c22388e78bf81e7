/*
 * Response body that pairs sun cream calendar data with the common result status.
 */
package link.admin_side.daily.sun_cream

import link.admin_side.daily.sun_cream.data.SuncreamCalendarData
import link.general.models.BaseResult

data class SuncreamDayMonthResponse(
    val data: SuncreamCalendarData,
    val result: BaseResult
)
