/*
 * Redirects the inherited calendar's add action to the parent-side add screen, launching it for a
 * result with request code 7500 and keeping the extras the caller put on the intent.
 */
package link.parent_side.children.body_temperature.calendar

import android.content.Intent

import link.admin_side.medical.temperature.calendar.TemperatureCalendarActivity
import link.parent_side.children.body_temperature.manage.ParentTemperatureAddActivity

class ParentTemperatureCalendarActivity : TemperatureCalendarActivity() {

    override fun startAddActivity(intent: Intent) {
        intent.setClass(this@ParentTemperatureCalendarActivity, ParentTemperatureAddActivity::class.java)
        startActivityForResult(intent, 7500)
    }
}
