/*
 * Moxy view state standing between the presenter and the add/edit event screen. Each contract
 * method wraps its arguments in a command and hands it to viewCommands before doing anything else.
 * Only then does it forward the call to every attached view, so a call made while no view is
 * attached is kept and replayed when one attaches. Every command uses AddToEndSingleStrategy, so
 * for each method only its latest call is retained.
 */
package link.parent_side.calendar.view.add_edit_calendar_event

import link.general.models.BaseResult
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarGroupsData
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarLabelData

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `AddEditCalendarEventContract$$State` : MvpViewState<AddEditCalendarEventContract>(), AddEditCalendarEventContract {
    override fun showResult(calendarGroups: CalendarGroupsData?, calendarLabelData: CalendarLabelData?) {
        val command = ShowResultCommand(calendarGroups, calendarLabelData)
        // Recording the command first is what lets it survive the early return below when no view
        // is attached.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        // More than one view can be attached; each one receives the same call in turn.
        for (view in views) {
            view.showResult(calendarGroups, calendarLabelData)
        }

        // Lets the strategy act on the queue once all views have applied the command.
        viewCommands.afterApply(command)
    }

    override fun createdUpdatedSuccessfully(response: BaseResult?) {
        val command = CreatedUpdatedSuccessfullyCommand(response)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.createdUpdatedSuccessfully(response)
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The error text is captured as is, so a view attaching later sees the last error until
     * another showError replaces it.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Replay objects: apply re-invokes the matching contract method with the captured arguments on
     * a view that attaches later. The string passed to ViewCommand is the tag naming that method.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<AddEditCalendarEventContract>("showError",
            AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: AddEditCalendarEventContract) {
            viewContract.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<AddEditCalendarEventContract>("hideProgress",
            AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: AddEditCalendarEventContract) {
            viewContract.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<AddEditCalendarEventContract>("showProgress",
            AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: AddEditCalendarEventContract) {
            viewContract.showProgress()
        }
    }

    inner class CreatedUpdatedSuccessfullyCommand(val response: BaseResult?) : ViewCommand<AddEditCalendarEventContract>("createdUpdatedSuccessfully",
            AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: AddEditCalendarEventContract) {
            viewContract.createdUpdatedSuccessfully(response)
        }
    }

    /**
     * Holds both the groups and the labels, so a replay restores the two lists together.
     */
    inner class ShowResultCommand(val calendarGroups: CalendarGroupsData?, val calendarLabelData: CalendarLabelData?) : ViewCommand<AddEditCalendarEventContract>("showResult",
            AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: AddEditCalendarEventContract) {
            viewContract.showResult(calendarGroups, calendarLabelData)
        }
    }

}
