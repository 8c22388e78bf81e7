/*
 * Lists the commands the presenter sends to the pending events screen besides the base contract's;
 * the interface-level AddToEndSingleStrategy keeps only the latest call of each command for replay
 * to a reattached view.
 */
package link.parent_side.calendar.view.pending_events

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.calendar.overview.model.PSCalendarEvent

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PendingEventsViewContract : BaseOverviewContract {
    fun showResult(items: List<PSCalendarEvent>)

    fun pendingEventDeleted()
}
