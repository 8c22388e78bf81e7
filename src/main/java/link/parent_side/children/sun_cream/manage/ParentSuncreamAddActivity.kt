/*
 * Lets parents edit or delete a sun cream application only when TotalApp.isSameUserId accepts its
 * user id, and otherwise ignores the tap.
 */
package link.parent_side.children.sun_cream.manage

import android.view.View

import link.admin_side.daily.sun_cream.data.SuncreamApplication
import link.admin_side.daily.sun_cream.manage.SuncreamAddActivity
import link.general.TotalApp

class ParentSuncreamAddActivity : SuncreamAddActivity() {

    override fun onEditClicked(it: View) {
        // The clicked view's tag must hold a SuncreamApplication, or the cast throws.
        if (TotalApp.isSameUserId((it.tag as SuncreamApplication).userId)) {
            showEditDialog(it.tag as SuncreamApplication)
        }
    }

    override fun onDeleteClicked(it: View) {
        if (TotalApp.isSameUserId((it.tag as SuncreamApplication).userId)) {
            super.onDeleteClicked(it)
        }
    }

}
