/*
 * Sits between the presenter and the activity: each contract call is wrapped in a command,
 * recorded in viewCommands and then forwarded to every attached view. Recording comes first, so
 * when no view is attached the call returns early, yet the command stays queued and is applied
 * through its apply method once a view attaches. All four methods follow the same order:
 * beforeApply, forward, afterApply.
 */
package link.parent_side.calendar.view.calendar_events

import link.parent_side.calendar.overview.model.PSCalendarEvent

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `CalendarEventsViewContract$$State` : MvpViewState<CalendarEventsViewContract>(),
    CalendarEventsViewContract {

    override fun showResult(events: List<PSCalendarEvent>) {
        ShowResultCommand(events).run {
            // Queues the command under AddToEndSingleStrategy, which drops any earlier showResult,
            // before the views are checked.
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            // Every attached view receives the same events list.
            views.forEach { it.showResult(events) }
            viewCommands.afterApply(this)
        }
    }

    inner class ShowResultCommand(
        val events: List<PSCalendarEvent>
    ) : ViewCommand<CalendarEventsViewContract>("showResult", AddToEndSingleStrategy::class.java) {

        /**
         * Runs when the queue is replayed to a view that attaches later.
         */
        override fun apply(viewContract: CalendarEventsViewContract) {
            viewContract.showResult(events)
        }
    }

    override fun showProgress() {
        ShowProgressCommand().run {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach { it.showProgress() }
            viewCommands.afterApply(this)
        }
    }

    inner class ShowProgressCommand :
            ViewCommand<CalendarEventsViewContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: CalendarEventsViewContract) {
            viewContract.showProgress()
        }
    }

    override fun hideProgress() {
        HideProgressCommand().run {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach { it.hideProgress() }
            viewCommands.afterApply(this)
        }
    }

    inner class HideProgressCommand :
            ViewCommand<CalendarEventsViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: CalendarEventsViewContract) {
            viewContract.hideProgress()
        }
    }

    override fun showError(error: String) {
        ShowErrorCommand(error).run {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach { it.showError(error) }
            viewCommands.afterApply(this)
        }
    }

    inner class ShowErrorCommand(
        val error: String
    ) : ViewCommand<CalendarEventsViewContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: CalendarEventsViewContract) {
            viewContract.showError(error)
        }
    }
}
