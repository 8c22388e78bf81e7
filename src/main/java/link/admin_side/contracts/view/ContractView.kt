/*
 * Declares the screen callbacks for viewing and signing a contract, on top of
 * BaseOverviewContract. The interface-level AddToEndSingleStrategy makes each method replay only
 * its latest call to a reattached view.
 */
package link.admin_side.contracts.view

import link.admin_side.contracts.view.data.ContractSignedModel
import link.admin_side.contracts.view.data.ContractViewModel
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ContractView: BaseOverviewContract {

    fun showResult(result: ContractViewModel?)
    fun showSignError(error: String)
    fun showSignResult(signedModel: ContractSignedModel?)
    fun showDeleteSignatureResult()

}
