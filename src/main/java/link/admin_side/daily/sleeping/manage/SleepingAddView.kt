/*
 * Moxy view contract for the sleeping-entries screen: show a possibly null list, reload, and
 * report a deleted entry with its row; AddToEndSingleStrategy is its default command strategy.
 */
package link.admin_side.daily.sleeping.manage

import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SleepingAddView : BaseOverviewContract {
    fun showSleepingList(sleeps: List<SleepingCalendar.SleepingDate.SleepingItem>?)
    fun reloadPage()
    fun onDeleted(sleepId: String, position: Int)
}
