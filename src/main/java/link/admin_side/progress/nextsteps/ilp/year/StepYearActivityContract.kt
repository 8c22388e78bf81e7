/*
 * Lists the callbacks the yearly next-steps screen receives, extending the base overview contract.
 * The annotation makes every call AddToEndSingle, so repeats of one callback keep just the latest.
 */
package link.admin_side.progress.nextsteps.ilp.year

import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface StepYearActivityContract : BaseOverviewContract {

    fun onGotData(rawJsonResponse: String, type: Int)

    fun onGotMonthSteps(rawJsonResponse: String, value: StepMonthItem.WeekStep, key: String, type: String)

    fun onGotYearSteps(rawJsonResponse: String)

    fun onDeleted(id: String)
}
