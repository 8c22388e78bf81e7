/*
 * Declares the calls the presenter makes on the add/edit event screen, on top of those inherited
 * from BaseOverviewContract.
 */
package link.parent_side.calendar.view.add_edit_calendar_event

import link.general.models.BaseResult
import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarGroupsData
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarLabelData

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Applies to every method here, so the view state keeps just the most recent call of each.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface AddEditCalendarEventContract: BaseOverviewContract {
    fun showResult(calendarGroups: CalendarGroupsData?, calendarLabelData: CalendarLabelData?)
    fun createdUpdatedSuccessfully(response: BaseResult?)
}
