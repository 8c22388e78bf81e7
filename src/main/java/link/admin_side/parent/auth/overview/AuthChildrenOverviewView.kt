/*
 * Declares the view contract for the authorized-persons overview: error and result callbacks for
 * removing an authorization and for loading the list, added to the base overview contract.
 */
package link.admin_side.parent.auth.overview

import link.general.ui.interfaces.BaseOverviewContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface AuthChildrenOverviewView : BaseOverviewContract {

    fun showRemoveAuthError(error: String)
    fun showRemoveAuthResult(result: String)
    fun showAuthListError(result: String)
    fun showAuthListResult(result: String)

}
