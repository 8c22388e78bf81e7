/*
 * Records each view call as a command and forwards it to every attached view, so that a view
 * attaching later can be brought back to the current state. Each method builds a command, passes
 * it to viewCommands.beforeApply, returns early when no view is attached, calls the same method on
 * each view in views, then reports afterApply. The inner command classes hold the call's arguments
 * and repeat the call in apply. All of them use AddToEndSingleStrategy, so only the newest command
 * with a given name stays queued.
 */
package link.parent_side.checkpoints.overview

import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `CheckpointsParentsOverviewContract$$State` : MvpViewState<CheckpointsParentsOverviewContract>(), CheckpointsParentsOverviewContract {
    override fun onGotData(data: CheckpointsOverviewData?) {
        val command = OnGotDataCommand(data)
        viewCommands.beforeApply(command)
        // With no view attached, the command remains queued from beforeApply and is replayed when
        // a view attaches; afterApply is skipped in that case.
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotData(data)
        }
        // This runs only after every attached view has received the call, which lets the strategy
        // adjust the queue after delivery.
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command: ViewCommand<CheckpointsParentsOverviewContract> = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * "onGotData" is the name AddToEndSingleStrategy matches on, so each new result replaces the
     * previous one in the queue, including a null result.
     */
    inner class OnGotDataCommand(val data: CheckpointsOverviewData?) : ViewCommand<CheckpointsParentsOverviewContract>("onGotData", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsParentsOverviewContract) {
            contract.onGotData(data)
        }
    }

    inner class ShowProgressCommand : ViewCommand<CheckpointsParentsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsParentsOverviewContract) {
            contract.showProgress()
        }
    }

    /**
     * Show and hide have different names, so both stay queued. Example: show, hide, show leaves
     * hide then show, and the screen comes back showing progress.
     */
    inner class HideProgressCommand : ViewCommand<CheckpointsParentsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsParentsOverviewContract) {
            contract.hideProgress()
        }
    }

    /**
     * Keeps only the most recent error message; it is replayed as is.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<CheckpointsParentsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsParentsOverviewContract) {
            contract.showError(error)
        }
    }
}
