/*
 * Declares the view callbacks for the administrator list screen; every command uses Moxy's
 * add-to-end-single strategy when it is queued.
 */
package link.admin_side.staff.administartors.view

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface AdminOverviewContract : BaseOverviewContract {

	fun showResult(result: String)

	fun deleteAdmin(result: String, id: String)
}
