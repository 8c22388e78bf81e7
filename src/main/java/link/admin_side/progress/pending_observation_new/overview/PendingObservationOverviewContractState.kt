/*
 * Implements the pending observation overview contract as a Moxy view state that records each call
 * as a command before passing it to the attached views. Each method creates a command, hands it to
 * viewCommands.beforeApply, and stops there if no view is attached, so the queued command can be
 * replayed when a view attaches. Otherwise it calls the method on every view and then runs
 * afterApply. All four commands use AddToEndSingleStrategy with a fixed tag, so the queue keeps
 * only the latest command of each kind.
 */
package link.admin_side.progress.pending_observation_new.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `PendingObservationOverviewContract$$State` : MvpViewState<PendingObservationOverviewContract>(), PendingObservationOverviewContract {
    /**
     * If onGotData runs twice while no view is attached, only the second result is replayed,
     * because both commands share the tag "onGotData".
     */
    override fun onGotData(result: String) {
        val command = OnGotDataCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotData(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The command holds the result so the queue can apply it again to views that attach later.
     */
    inner class OnGotDataCommand(
        val result: String
    ) : ViewCommand<PendingObservationOverviewContract>("onGotData", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationOverviewContract) {
            contract.onGotData(result)
        }
    }

    inner class ShowProgressCommand : ViewCommand<PendingObservationOverviewContract>("showProgress",
        AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationOverviewContract) {
            contract.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<PendingObservationOverviewContract>("hideProgress",
        AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationOverviewContract) {
            contract.hideProgress()
        }
    }

    /**
     * The error text is kept so a replayed error shows the same message.
     */
    inner class ShowErrorCommand(
        val error: String
    ) : ViewCommand<PendingObservationOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationOverviewContract) {
            contract.showError(error)
        }
    }
}
