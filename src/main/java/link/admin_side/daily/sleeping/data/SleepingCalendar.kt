/*
 * Holds the sleep calendar that Gson fills from the server: a list of dates, each with day, month
 * and year fields, the sleeps recorded that day and a duration summary. Every value, including
 * times and totals, arrives as a string.
 */
package link.admin_side.daily.sleeping.data

import java.io.Serializable

class SleepingCalendar {
    val dates: List<SleepingDate>? = null

    class SleepingDate : Serializable {
        val monthType: String? = null
        var month: String? = null
        val year: String? = null
        var day: String? = null
        val today: String? = null

        var sleeps: List<SleepingItem>? = null
        var duration: SleepingValue? = null

        class SleepingItem : Serializable {
            var chid: String? = null
            var date: String? = null
            var dom: String? = null
            var id : String = ""
            /**
             * starttime is read as an HH:mm time when a day's items are sorted for display.
             */
            var starttime : String = ""
            var endtime : String = ""
            var note: String = ""
        }

        class SleepingValue : Serializable{
            var decimal: String? = null
            var hours: String? = null
            var min: String? = null
            var total_min: String? = ""

        }
    }

}
