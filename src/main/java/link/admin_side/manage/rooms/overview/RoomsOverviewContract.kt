/*
 * Lists the calls a presenter makes on the rooms overview screen, each outcome as a result and
 * error pair. It adds admins loading to the removal, list and change pairs, on top of
 * BaseOverviewContract.
 */
package link.admin_side.manage.rooms.overview

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RoomsOverviewContract: BaseOverviewContract {

    fun showRemoveRoomResult(result: String)
    fun showRemoveRoomError(error: String?, removeId: String)

    fun showRoomListResult(result: String)
    fun showRoomListError(result: String)

    fun showAdminsResult(result: String)
    fun showAdminsError(result: String)

    fun showRoomChangedResult(result: String)
    fun showRoomChangedError(result: String?)

}
