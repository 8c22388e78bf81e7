/*
 * Moxy view state for PendingEventsViewContract, which the presenter talks to in place of the
 * activity. Each method wraps its arguments in a command, records it in viewCommands with
 * beforeApply, forwards the call to every attached view and then calls afterApply. With no view
 * attached the method returns after recording, so the command waits in viewCommands and its apply
 * method replays it when a view attaches. Each command carries AddToEndSingleStrategy, so a new
 * command drops any earlier one of the same type and goes to the end of the queue.
 */
package link.parent_side.calendar.view.pending_events

import link.parent_side.calendar.overview.model.PSCalendarEvent

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `PendingEventsViewContract$$State` : MvpViewState<PendingEventsViewContract>(), PendingEventsViewContract {
    /**
     * Keeps the list so apply can hand the same events to a view that attaches later.
     */
    inner class ShowResultCommand(@JvmField val items: List<PSCalendarEvent>) : ViewCommand<PendingEventsViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PendingEventsViewContract) {
			mvpView.showResult(items)
		}
    }

    inner class PendingEventDeletedCommand : ViewCommand<PendingEventsViewContract>("pendingEventDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PendingEventsViewContract) {
			mvpView.pendingEventDeleted()
		}
    }

    override fun showResult(list: List<PSCalendarEvent>) {
        val showResultCommand = ShowResultCommand(list)
        // Recording before the hasNotView check keeps the command even when no view is attached.
        viewCommands.beforeApply(showResultCommand)

        if (hasNotView()) return

        for (pendingEventsViewContract in views) {
            pendingEventsViewContract.showResult(list)
        }

        // Called only after every attached view has received the call, per the strategy's
        // after-apply step.
        viewCommands.afterApply(showResultCommand)
    }

    override fun pendingEventDeleted() {
        val pendingEventDeletedCommand = PendingEventDeletedCommand()
        viewCommands.beforeApply(pendingEventDeletedCommand)

        if (hasNotView()) return

        for (pendingEventsViewContract in views) {
            pendingEventsViewContract.pendingEventDeleted()
        }

        viewCommands.afterApply(pendingEventDeletedCommand)
    }

    inner class ShowProgressCommand : ViewCommand<PendingEventsViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PendingEventsViewContract) {
			mvpView.showProgress()
		}
    }

    override fun showProgress() {
        val showProgressCommand = ShowProgressCommand()
        viewCommands.beforeApply(showProgressCommand)

        if (hasNotView()) return

        for (pendingEventsViewContract in views) {
            pendingEventsViewContract.showProgress()
        }

        viewCommands.afterApply(showProgressCommand)
    }

    inner class HideProgressCommand : ViewCommand<PendingEventsViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PendingEventsViewContract) {
			mvpView.hideProgress()
		}
    }

    override fun hideProgress() {
        val hideProgressCommand = HideProgressCommand()
        viewCommands.beforeApply(hideProgressCommand)

        if (hasNotView()) return

        for (pendingEventsViewContract in views) {
            pendingEventsViewContract.hideProgress()
        }

        viewCommands.afterApply(hideProgressCommand)
    }

    /**
     * Keeps the message so a view attaching later still gets showError with the same text.
     */
    inner class ShowErrorCommand(@JvmField val error: String) : ViewCommand<PendingEventsViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PendingEventsViewContract) {
			mvpView.showError(error)
		}
    }

    override fun showError(s: String) {
        val showErrorCommand = ShowErrorCommand(s)
        viewCommands.beforeApply(showErrorCommand)

        if (hasNotView()) return

        for (pendingEventsViewContract in views) {
            pendingEventsViewContract.showError(s)
        }

        viewCommands.afterApply(showErrorCommand)
    }
}
