/*
 * Declares what the risk manage screen shows. AddToEndSingleStrategy keeps only the latest call of
 * each command type queued for views that attach later.
 */
package link.admin_side.risk_assessments.manage

import link.admin_side.risk_assessments.data.AdminEntity
import link.admin_side.risk_assessments.data.RiskItem
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface RiskManageContract : BaseOverviewContract {
    fun showResult()
    fun showResult(risk: RiskItem)
    fun showResult(isTitleUnique: Boolean)
    fun onGotAdmins(admins: List<AdminEntity?>?)
}
