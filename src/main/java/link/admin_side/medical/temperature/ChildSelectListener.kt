/*
 * Callback that passes a selected Child together with its PersonType.
 */
package link.admin_side.medical.temperature

import link.admin_side.medical.temperature.data.Child

interface ChildSelectListener {
    fun onPersonSelected(child: Child, personType: PersonType)
}
