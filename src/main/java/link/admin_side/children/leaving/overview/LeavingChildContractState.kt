/*
 * Forwards each contract call to every attached view and also records it as a command object, so a
 * view that attaches later receives the latest queued calls. Every method follows the same order:
 * build the command, queue it through beforeApply, stop if no view is attached, call each view,
 * then run afterApply. Each inner command class replays one method with the arguments it captured.
 */
package link.admin_side.children.leaving.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Calls made while no view is attached are not lost: they stay in the queue and are applied when a
 * view attaches.
 */
class `LeavingChildContract$$State` : MvpViewState<LeavingChildContract>(),
    LeavingChildContract {

    override fun onComplete(result: String) {
        val command = OnCompleteCommand(result)
        // The command is queued before the view check, so a call made with no view attached is
        // kept for replay rather than dropped.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        // Every attached view receives the call directly; the queued copy is only for views that
        // attach later.
        for (view in views) {
            view.onComplete(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onSigned(type: Int, result: String) {
        val command = OnSignedCommand(type, result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onSigned(type, result)
        }
        viewCommands.afterApply(command)
    }

    override fun onRemove(result: String) {
        val command = OnRemoveCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onRemove(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Showing and hiding progress are separate commands, so both can stay queued. After
     * showProgress, hideProgress, showProgress, the queue holds hideProgress then showProgress,
     * and a new view ends with progress shown.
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
     * Holds the result passed to onComplete; under AddToEndSingleStrategy a newer
     * OnCompleteCommand replaces an older one in the queue.
     */
    inner class OnCompleteCommand(val result: String) : ViewCommand<LeavingChildContract>("onComplete", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LeavingChildContract) {
            view.onComplete(result)
        }
    }

    inner class OnSignedCommand(val type: Int, val result: String) : ViewCommand<LeavingChildContract>("onSigned", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LeavingChildContract) {
            view.onSigned(type, result)
        }
    }

    inner class OnRemoveCommand(val result: String) : ViewCommand<LeavingChildContract>("onRemove", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LeavingChildContract) {
            view.onRemove(result)
        }
    }

    inner class ShowProgressCommand : ViewCommand<LeavingChildContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LeavingChildContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<LeavingChildContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LeavingChildContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<LeavingChildContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: LeavingChildContract) {
            view.showError(error)
        }
    }

}
