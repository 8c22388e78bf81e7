/*
 * Lets a parent edit or delete a temperature record only when TotalApp.isSameUserId accepts the
 * record's user id; clicks on other records do nothing.
 */
package link.parent_side.children.body_temperature.manage

import android.view.View

import link.admin_side.medical.temperature.data.TemperatureRecord
import link.admin_side.medical.temperature.manage.TemperatureAddActivity
import link.general.TotalApp

class ParentTemperatureAddActivity : TemperatureAddActivity() {

    override fun onEditClicked(it:View) {
        // The clicked view's tag must hold a TemperatureRecord, or the cast throws.
        if (TotalApp.isSameUserId((it.tag as TemperatureRecord).userId)) {
            showEditDialog(it.tag as TemperatureRecord)
        }
    }

    override fun onDeleteClicked(it: View) {
        if (TotalApp.isSameUserId((it.tag as TemperatureRecord).userId)) {
            super.onDeleteClicked(it)
        }
    }
}
