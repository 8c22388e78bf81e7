/*
 * Moxy view contract for the nappies children overview screen. It adds callbacks for the list and
 * add-nappy results and errors to the shared overview contract, and each callback is replayed
 * singly.
 */
package link.admin_side.daily.nappies.overview

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface NappiesChildrenOverviewView : BaseOverviewContract {
    fun showNappiesResult(result: String?)
    fun showNappiesError(result: String?)
    fun showAddNappyResult(result: String?)
    fun showAddNappyError(error: String?)
}
