/*
 * Lists the screen's view calls: results are nullable, and the annotation makes each call replace
 * its previous command of the same kind on replay.
 */
package link.admin_side.contracts.overview

import link.admin_side.contracts.overview.data.ContractsResponse
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ContractOverviewContract: BaseOverviewContract {
    fun showResult(result: ContractsResponse?)
    fun showDefaultContractsResult(result: ContractsResponse?)
    fun showDeleteSuccess()
}
