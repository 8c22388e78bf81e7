/*
 * Declares the calls the next-steps overview screen receives, on top of the base overview ones.
 * The annotation applies AddToEndSingleStrategy to every method, so repeated calls keep only the
 * latest.
 */
package link.admin_side.progress.nextsteps.ilp.overview

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface NextStepsOverviewContract : BaseOverviewContract {

    fun showResult(result: String)

    fun showRooms(result: String)

    fun showData(result: String, id: String, type: Int, kindOfNextSteps: Int, nextStepsItem: NextStepsOverviewModel.NextStepsItem)
}
