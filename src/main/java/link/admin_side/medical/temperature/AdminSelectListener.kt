/*
 * Callback interface that hands a selected Admin to its implementer.
 */
package link.admin_side.medical.temperature

import link.admin_side.medical.temperature.data.Admin

interface AdminSelectListener {
    fun onChildSelected(admin: Admin)
}
