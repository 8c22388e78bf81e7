/*
 * Declares the screen callbacks for viewing and signing one contract. Each call is queued under
 * AddToEndSingleStrategy, so a view that reattaches gets only the latest call of each kind.
 */
package link.parent_side.contracts.view

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.contracts.view.data.ContractSignedModel
import link.parent_side.contracts.view.data.ContractViewModel
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ContractView : BaseOverviewContract {

    fun showResult(result: ContractViewModel?)

    fun showSignError(error: String)

    fun showSignResult(signedModel: ContractSignedModel?)

}
