/*
 * Lists the calls the administrator screen's presenter makes on its view; for every call, only the
 * latest instance stays queued for replay.
 */
package link.admin_side.staff.administartors.manage

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface AdminManageContract : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showError(error: String)
    fun showAdmin(result: String)
    fun showRooms(result: String)
    fun addAdmin(result: String)

}
