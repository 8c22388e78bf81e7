/*
 * Adds showResult to the base overview contract. With AddToEndSingleStrategy, only the latest
 * command of each kind is kept and replayed.
 */
package link.admin_side.risk_assessments.view

import link.admin_side.risk_assessments.data.RiskItem
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RiskViewContract : BaseOverviewContract {

    fun showResult(riskItem: RiskItem?)
}
