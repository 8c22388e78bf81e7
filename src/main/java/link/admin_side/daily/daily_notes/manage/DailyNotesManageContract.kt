/*
 * Adds result, note-list and helper-list callbacks to the base overview contract, each keeping
 * only its latest queued call.
 */
package link.admin_side.daily.daily_notes.manage

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyNotesManageContract : BaseOverviewContract {

    fun showResult(result: String)
    fun showNotes(result: String)
    fun showHelpers(result: String)
}
