/*
 * Adds showResult to the base overview contract. AddToEndSingleStrategy makes the view state keep
 * only the latest call of each command for replay to a view.
 */
package link.parent_side.general_signatures.overview

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.general_signatures.overview.models.SignatureItem

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ParentGeneralSignaturesOverviewContract : BaseOverviewContract {

    fun showResult(signaturesList: List<SignatureItem>)
}
