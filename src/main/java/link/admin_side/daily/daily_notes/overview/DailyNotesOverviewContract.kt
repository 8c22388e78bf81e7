/*
 * Declares the view calls the overview presenter makes beyond the base overview contract, all
 * queued with AddToEndSingleStrategy.
 */
package link.admin_side.daily.daily_notes.overview

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyNotesOverviewContract : BaseOverviewContract {
    fun showResult(result: String?)
    fun deleteItem(result: String, id: String)
}
