/*
 * Moxy view contract for the calendar overview that adds an event-list result to the base
 * commands. AddToEndSingleStrategy keeps only the latest call of each command for replay.
 */
package link.parent_side.calendar.overview

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.calendar.overview.model.PSCalendarEvent

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface CalendarOverviewContract : BaseOverviewContract {
    fun showResult(items: List<PSCalendarEvent>)
}
