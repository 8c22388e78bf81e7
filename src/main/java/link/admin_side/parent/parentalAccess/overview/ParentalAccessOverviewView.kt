/*
 * Declares the view contract for the parental access overview. It adds error and result callbacks
 * for parental data, rooms and children to the base overview contract.
 */
package link.admin_side.parent.parentalAccess.overview

import link.general.ui.interfaces.BaseOverviewContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ParentalAccessOverviewView : BaseOverviewContract {

    fun showParentalError(error: String)
    fun showParentalResult(result: String)
    fun showRoomsError(result: String)
    fun showRoomsResult(result: String)
    fun showChildrenError(result: String)
    fun showChildrenResult(result: String)

}
