package link.parent_side.progress_trackers.view

import link.parent_side.progress_trackers.view.data.CurrentAndSnapshotData

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Acts as the presenter's viewState. Each contract call is wrapped in a command and recorded with
 * viewCommands.beforeApply. It is then forwarded to every attached view, and afterApply runs last.
 * With no view attached, the call is only recorded, and the command's apply replays it once a view
 * attaches. For example, a result that arrives during a rotation still reaches the new activity.
 * Under AddToEndSingleStrategy a repeated command replaces the earlier one of the same kind and
 * moves to the end, so the queue holds at most one command of each kind.
 */
class `ProgressTrackersViewContract$$State` : MvpViewState<ProgressTrackersViewContract>(),
    ProgressTrackersViewContract {
    inner class ShowResultCommand(val currentAndSnapshotData: CurrentAndSnapshotData?) :
        ViewCommand<ProgressTrackersViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProgressTrackersViewContract) {
            view.showResult(currentAndSnapshotData)
        }
    }

    override fun showResult(currentAndSnapshotData: CurrentAndSnapshotData?) {
        val command = ShowResultCommand(currentAndSnapshotData)
        viewCommands.beforeApply(command)
        // Returning before afterApply leaves the command queued so it can be replayed later.
        if (hasNotView()) return
        views.forEach { view ->
            view.showResult(currentAndSnapshotData)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide progress are separate commands, so both can stay queued, and their queue order
     * decides the spinner's final state on replay.
     */
    inner class ShowProgressCommand :
        ViewCommand<ProgressTrackersViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProgressTrackersViewContract) {
            view.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand :
        ViewCommand<ProgressTrackersViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProgressTrackersViewContract) {
            view.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<ProgressTrackersViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProgressTrackersViewContract) {
            view.showError(error)
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }
}
