/*
 * Declares the callbacks the profile screen receives for getting and saving an administrator,
 * extending BaseOverviewContract. Its methods default to AddToEndSingleStrategy when recorded.
 */
package link.admin_side.staff.profile

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface MtProfileView : BaseOverviewContract {

    fun showGetAdminResult(result: String?)
    fun showGetAdminError(error: String)
    fun showSaveAdminError(error: String)
    fun showSaveAdminResult(result: String, response: Boolean)
}
