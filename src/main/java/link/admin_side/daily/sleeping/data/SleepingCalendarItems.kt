/*
 * Wraps the calendar, read from the JSON "data" key, together with the request result.
 */
package link.admin_side.daily.sleeping.data

import com.google.gson.annotations.SerializedName

import link.general.models.BaseResult

class SleepingCalendarItems {
    @SerializedName("data")
    val calendar: SleepingCalendar? = null
    var result: BaseResult? = null
}
