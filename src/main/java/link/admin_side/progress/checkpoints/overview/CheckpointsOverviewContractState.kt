/*
 * Turns each view call into a command object and passes it to every attached view, so views that
 * attach later can be brought up to date. Every override runs the same steps in the same order. It
 * builds the command, hands it to viewCommands.beforeApply so it is queued under
 * AddToEndSingleStrategy, and stops if no view is attached. Otherwise it calls each view and then
 * afterApply.
 */
package link.admin_side.progress.checkpoints.overview

import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `CheckpointsOverviewContract$$State`: MvpViewState<CheckpointsOverviewContract>(), CheckpointsOverviewContract {

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        // With no view attached, the command is left queued and afterApply is skipped, so it can
        // be applied to a view that attaches later.
        if (hasNotView()) {
            return
        }
        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    /**
     * Under AddToEndSingleStrategy, a newer showProgress command replaces an older queued one of
     * the same kind, so repeated calls replay only once.
     */
    inner class ShowProgressCommand: ViewCommand<CheckpointsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CheckpointsOverviewContract) {
            view.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand: ViewCommand<CheckpointsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CheckpointsOverviewContract) {
            view.hideProgress()
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String): ViewCommand<CheckpointsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CheckpointsOverviewContract) {
            view.showError(error)
        }
    }

    override fun onGotData(data: CheckpointsOverviewData?) {
        val command = OnGotDataCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { it.onGotData(data) }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the data reference, which may be null, so a view that attaches later receives the same
     * object the presenter sent.
     */
    inner class OnGotDataCommand(val data: CheckpointsOverviewData?): ViewCommand<CheckpointsOverviewContract>("onGotData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CheckpointsOverviewContract) {
            view.onGotData(data)
        }
    }

    override fun onRecordDeleted(snapshotId: Long) {
        val command = OnRecordDeletedCommand(snapshotId)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { it.onRecordDeleted(snapshotId) }
        viewCommands.afterApply(command)
    }

    /**
     * Every onRecordDeleted command has the same class, so only the most recent snapshotId stays
     * queued for replay and earlier ones are dropped.
     */
    inner class OnRecordDeletedCommand(val snapshotId: Long): ViewCommand<CheckpointsOverviewContract>("onRecordDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CheckpointsOverviewContract) {
            view.onRecordDeleted(snapshotId)
        }
    }

}
