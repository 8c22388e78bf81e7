/*
 * Adds showResult to BaseOverviewContract; under AddToEndSingleStrategy, only the latest call of
 * each command is kept for replay to a view that attaches.
 */
package link.parent_side.calendar.view.calendar_events

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.calendar.overview.model.PSCalendarEvent

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface CalendarEventsViewContract : BaseOverviewContract {
    fun showResult(events: List<PSCalendarEvent>)
}
