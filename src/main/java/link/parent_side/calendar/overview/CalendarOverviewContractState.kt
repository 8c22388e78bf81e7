/*
 * Moxy view state that stands between the presenter and the views attached to the calendar
 * overview. Each contract call is wrapped in a ViewCommand and recorded in the command queue, then
 * applied at once to every attached view. The queue keeps the command so it can be replayed on a
 * view that attaches later. All four commands use AddToEndSingleStrategy.
 */
package link.parent_side.calendar.overview

import link.parent_side.calendar.overview.model.PSCalendarEvent

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `CalendarOverviewContract$$State` : MvpViewState<CalendarOverviewContract>(),
    CalendarOverviewContract {

    override fun showResult(items: List<PSCalendarEvent>) {
        val viewCommand = ShowResultCommand(items)
        // beforeApply runs first, so the command is stored even when no view is attached; the
        // early return below only skips live delivery, and the stored command is applied when a
        // view attaches.
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showResult(items)
        }
        // afterApply is reached only after delivery to attached views; with no view attached it is
        // skipped.
        viewCommands.afterApply(viewCommand)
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
     * The command name and strategy class place it in the queue; under AddToEndSingleStrategy a
     * new showError replaces any earlier one, so a replay shows only the latest error.
     */
    inner class ShowErrorCommand constructor(val error: String) :
        ViewCommand<CalendarOverviewContract>(
            "showError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: CalendarOverviewContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand :
        ViewCommand<CalendarOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CalendarOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<CalendarOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CalendarOverviewContract) {
            view.showProgress()
        }
    }

    /**
     * The command holds the given list itself, so a replay shows whatever that list contains at
     * that time.
     */
    inner class ShowResultCommand constructor(val items: List<PSCalendarEvent>) :
        ViewCommand<CalendarOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CalendarOverviewContract) {
            view.showResult(items)
        }
    }

}
