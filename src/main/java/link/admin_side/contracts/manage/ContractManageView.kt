/*
 * Lists the commands the presenter sends to the contract management screen; the class-level
 * annotation gives every command, inherited ones included, the AddToEndSingle replay strategy.
 */
package link.admin_side.contracts.manage

import link.admin_side.contracts.manage.data.ContractManageResponse
import link.admin_side.contracts.manage.data.DatasetsResponse
import link.general.ui.interfaces.BaseOverviewContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ContractManageView : BaseOverviewContract {
    fun showResult(result: ContractManageResponse?)
    fun showSaveResult()
    fun showAdminsResult(dataset: DatasetsResponse?)
    fun showAdminsError()
}
