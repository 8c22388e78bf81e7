/*
 * Holds the Moxy view state for the pending-observation overview. Each contract call is wrapped in
 * a command, recorded in the command queue and forwarded to every attached view. All commands use
 * AddToEndSingleStrategy, so the queue keeps only the latest command of each kind and replays it
 * to a view that attaches later. Every override follows the same order: build the command, call
 * beforeApply, return if no view is attached, call each view, then call afterApply.
 */
package link.admin_side.progress.pending_observation.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `PendingObservationOverviewContract$$State` : MvpViewState<PendingObservationOverviewContract>(), PendingObservationOverviewContract {

    /**
     * Keeps the result text so the call can be replayed later. The "showResult" tag lets the
     * strategy replace an earlier showResult in the queue.
     */
    inner class ShowResultCommand(val result: String) : ViewCommand<PendingObservationOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: PendingObservationOverviewContract) {
            v.showResult(result)
        }

    }

    override fun showResult(result: String) {
        val command = ShowResultCommand(result)
        // The command is queued before the view check, so it is kept even while no view is
        // attached.
        viewCommands.beforeApply(command)

        // With no views attached, the command waits in the queue for replay and afterApply is
        // skipped.
        if (hasNotView()) return

        for (v in views) {
            v.showResult(result)
        }

        // Lets the strategy update the queue once every view has run the command.
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<PendingObservationOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: PendingObservationOverviewContract) {
            v.showProgress()
        }

    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (v in views) {
            v.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<PendingObservationOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: PendingObservationOverviewContract) {
            v.hideProgress()
        }

    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (v in views) {
            v.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Follows the showResult pattern and carries the error text so it can be replayed.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<PendingObservationOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: PendingObservationOverviewContract) {
            v.showError(error)
        }

    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (v in views) {
            v.showError(error)
        }

        viewCommands.afterApply(command)
    }
}
