/*
 * Forwards every moving-children contract call to each attached view and keeps it as a command, so
 * a view that attaches later is brought up to date by replay. Each method builds its command,
 * queues it with beforeApply, returns early if no view is attached, calls the views, then runs
 * afterApply. Each inner command class captures one call's arguments and calls that method again.
 * Because every command uses AddToEndSingleStrategy, the queue keeps at most one command of each
 * class.
 */
package link.admin_side.children.moving.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Inherits the views set, the viewCommands queue and hasNotView from MvpViewState; this class adds
 * only the forwarding.
 */
class `MovingChildContract$$State` : MvpViewState<MovingChildContract>(),
    MovingChildContract {

    override fun showMovingChildrenListSuccess(result: String) {
        // The command is created even when no view is attached, because it is the object that gets
        // queued for later replay.
        val command = ShowMovingChildrenListSuccessCommand(result)
        // Under AddToEndSingleStrategy this removes any earlier
        // ShowMovingChildrenListSuccessCommand and appends this one, so a reloaded list replaces
        // the old one in the queue.
        viewCommands.beforeApply(command)
        // Returning here skips the direct calls and afterApply, but the command queued above is
        // still replayed when a view attaches.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showMovingChildrenListSuccess(result)
        }
        // afterApply runs only once the attached views have been called, which lets the strategy
        // act on the command after delivery.
        viewCommands.afterApply(command)
    }

    /**
     * The list error is a different command class from the list success, so a later error does not
     * remove a queued success; a late view receives both, in the order they were called.
     */
    override fun showMovingChildrenListError(error: String) {
        val command = ShowMovingChildrenListErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showMovingChildrenListError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun scheduleNewMoveSuccess(result: String) {
        val command = ScheduleNewMoveSuccessCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.scheduleNewMoveSuccess(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Scheduling errors are kept apart from the general showError command, so both can be
     * replayed.
     */
    override fun scheduleNewMoveError(error: String) {
        val command = ScheduleNewMoveErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.scheduleNewMoveError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * A second moveChildSuccess replaces the first in the queue, so only the latest result string
     * reaches a view that attaches afterwards.
     */
    override fun moveChildSuccess(result: String) {
        val command = MoveChildSuccessCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.moveChildSuccess(result)
        }
        viewCommands.afterApply(command)
    }

    override fun moveChildError(error: String) {
        val command = MoveChildErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.moveChildError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun removeChildSuccess(result: String) {
        val command = RemoveChildSuccessCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.removeChildSuccess(result)
        }
        viewCommands.afterApply(command)
    }

    override fun removeChildError(error: String) {
        val command = RemoveChildErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.removeChildError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress are distinct classes. After showProgress, hideProgress,
     * showProgress, the queue holds hideProgress followed by showProgress, so a view attaching
     * then shows progress.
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
     * Captures the list result; apply replays it on a view that attaches after the original call.
     */
    inner class ShowMovingChildrenListSuccessCommand(val result: String) : ViewCommand<MovingChildContract>("showMovingChildrenListSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildContract) {
            view.showMovingChildrenListSuccess(result)
        }
    }

    inner class ShowMovingChildrenListErrorCommand(val error: String) : ViewCommand<MovingChildContract>("showMovingChildrenListError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildContract) {
            view.showMovingChildrenListError(error)
        }
    }

    inner class ScheduleNewMoveSuccessCommand(val result: String) : ViewCommand<MovingChildContract>("scheduleNewMoveSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildContract) {
            view.scheduleNewMoveSuccess(result)
        }
    }

    inner class ScheduleNewMoveErrorCommand(val error: String) : ViewCommand<MovingChildContract>("scheduleNewMoveError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildContract) {
            view.scheduleNewMoveError(error)
        }
    }

    inner class MoveChildSuccessCommand(val result: String) : ViewCommand<MovingChildContract>("moveChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildContract) {
            view.moveChildSuccess(result)
        }
    }

    inner class MoveChildErrorCommand(val error: String) : ViewCommand<MovingChildContract>("moveChildError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildContract) {
            view.moveChildError(error)
        }
    }

    inner class RemoveChildSuccessCommand(val result: String) : ViewCommand<MovingChildContract>("removeChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildContract) {
            view.removeChildSuccess(result)
        }
    }

    /**
     * Captures the removal error text so the failure can be shown again to a view that attaches
     * later.
     */
    inner class RemoveChildErrorCommand(val error: String) : ViewCommand<MovingChildContract>("removeChildError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildContract) {
            view.removeChildError(error)
        }
    }

    inner class ShowProgressCommand : ViewCommand<MovingChildContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<MovingChildContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildContract) {
            view.hideProgress()
        }
    }

    /**
     * Replays the general error; it does not share a queue slot with the operation-specific error
     * commands.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<MovingChildContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildContract) {
            view.showError(error)
        }
    }

}
