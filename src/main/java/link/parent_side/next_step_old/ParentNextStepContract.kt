/*
 * Declares the next-step callbacks a view must handle, on top of the progress and error calls
 * inherited from BaseOverviewContract; the annotation gives every method AddToEndSingleStrategy.
 */
package link.parent_side.next_step_old

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ParentNextStepContract : BaseOverviewContract {

    fun onGotNextSteps(result: String)
    fun onGotItemNS(rawJsonResponse: String, finalNextStepsItem: NextStepsOverviewModel.NextStepsItem)
    fun onGotData(rawJsonResponse: String, nextStepsItem: NextStepsOverviewModel.NextStepsItem)

}
