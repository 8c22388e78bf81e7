/*
 * Declares the calls a risk list view takes beyond the base contract, each kept by Moxy under
 * AddToEndSingleStrategy for replay.
 */
package link.admin_side.risk_assessments.overview

import link.admin_side.risk_assessments.data.RiskItem
import link.general.ui.interfaces.BaseOverviewContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface RisksOverviewContract : BaseOverviewContract {
    fun showResult(risks: List<RiskItem>?)
    fun showDeleteResult(deletedId: Long)
}
