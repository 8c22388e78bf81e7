/*
 * Reuses the sun cream calendar for parents, sending its add action to the parent-side add screen.
 */
package link.parent_side.children.sun_cream.calendar

import android.content.Intent

import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarActivity
import link.parent_side.children.sun_cream.manage.ParentSuncreamAddActivity

class ParentSuncreamCalendarActivity : SuncreamCalendarActivity() {

    override fun startAddActivity(intent: Intent) {
        // setClass only retargets the incoming intent, so any extras the caller put on it reach
        // the add screen.
        intent.setClass(this, ParentSuncreamAddActivity::class.java)
        // The add screen's result returns to onActivityResult under request code 7500.
        startActivityForResult(intent, 7500)
    }

}
