/*
 * Declares the calls the signatures overview presenter makes on its view. Every command in the
 * generated state, including progress and error, uses AddToEndSingleStrategy.
 */
package link.parent_side.signatures_required

import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.admin_side.signatures_required.view.models.SignatureItem
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SignaturesRequiredOverviewContract : BaseOverviewContract {
	/**
	 * This list overload is the only one the presenter shown here calls.
	 */
	fun showResult(signatureItems: List<SignatureItem>)
	fun showResult(signaturesData: ChildSignaturesData)
}
