/*
 * Declares what the toileting add screen must show: a day's nappy list, the result of adding a
 * nappy, and note edits and removals, besides the base progress and error calls.
 */
package link.admin_side.daily.nappies.manage

import link.admin_side.daily.nappies.data.NappyCalendarItems
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface NappiesChildrenAddView : BaseOverviewContract {
    fun showNappiesList(nappyDate: NappyCalendarItems.NappyCalendar.NappyDate?)
    fun onNappyAdded(type: Int, id: String?)
    fun onNoteEdited()
    fun onNoteRemoved()
}
