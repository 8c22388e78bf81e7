/*
 * Records every call made on the progress overview view so it can be replayed to views that attach
 * later. Each of the five methods wraps its arguments in a command and registers it with the
 * view-command queue. It then forwards the call to every attached view and reports the command as
 * applied. When no view is attached, the command stays queued. The inner command classes replay it
 * through apply once a view attaches. All commands use the add-to-end-single strategy, so only the
 * newest command of each kind is kept.
 */
package link.admin_side.progress.progress.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ProgressOverviewContract$$State` : MvpViewState<ProgressOverviewContract>(), ProgressOverviewContract {

    override fun showResult(result: String) {
        val command = ShowResultCommand(result)
        // Queue the command before checking for views, so it survives even when nothing is
        // attached and can be replayed on the next attach.
        viewCommands.beforeApply(command)
        // With no attached view there is nothing to call, so skip afterApply and leave the command
        // waiting in the queue.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showResult(result)
        }
        // Lets the strategy react once the command has reached the views; for add-to-end-single it
        // stays in the queue as the latest showResult.
        viewCommands.afterApply(command)
    }

    override fun showRooms(result: String) {
        val command = ShowRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRooms(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress are different kinds, so each keeps its own queued entry:
     * calling show then hide leaves both, replayed in that order, and the view ends hidden.
     */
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
     * Replayable form of showResult that keeps the string, so a view attaching later gets the same
     * text. Its tag and strategy match the interface's annotation.
     */
    inner class ShowResultCommand(val result: String) : ViewCommand<ProgressOverviewContract>(
            "showResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.showResult(result)
        }
    }

    inner class ShowRoomsCommand(val result: String) : ViewCommand<ProgressOverviewContract>(
            "showRooms",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.showRooms(result)
        }
    }

    inner class ShowProgressCommand : ViewCommand<ProgressOverviewContract>(
            "showProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<ProgressOverviewContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<ProgressOverviewContract>(
            "showError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.showError(error)
        }
    }
}
