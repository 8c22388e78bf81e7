/*
 * Adds two callbacks to the base overview contract, each handing the view a raw JSON response: one
 * for the checklist, one for the changed list.
 */
package link.admin_side.daily.dailychecklist

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyThisWeekContract : BaseOverviewContract {
    fun onGotDailyCheckList(rawJsonResponse: String)
    fun onGotChangedList(rawJsonResponse: String)
}
