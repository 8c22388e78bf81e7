/*
 * Declares the callback used when adding a contract for a child object.
 */
package link.admin_side.contracts.overview

import link.general.models.BaseChildObject

interface AddContractListener {
    fun onAddContractClicked(child: BaseChildObject<*>)
}
