/*
 * Declares the calls the presenter makes on the screen, namely showResult plus the base overview
 * calls, each queued so that only its latest call is kept.
 */
package link.parent_side.short_term.view

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.short_term.view.data.PlanActivitiesData

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ShortTermViewContract: BaseOverviewContract {
    fun showResult(data: PlanActivitiesData?)
}
