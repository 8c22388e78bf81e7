/*
 * Overview view callbacks for a finished request's response and for removing a listed item at a
 * position.
 */
package link.admin_side.communicate.private_msg

import link.general.ui.interfaces.BaseOverviewContract

interface PrivateMsgContract : BaseOverviewContract {
    fun onComplete(response: String)
    fun onRemove(id: String, position: Int)
}
