/*
 * Records each call made to the permission overview view as a command and forwards it to the
 * attached views, so a view that attaches later can receive the latest state. Each method builds
 * its command and lets AddToEndSingleStrategy update the queue through beforeApply. It returns
 * early when no view is attached, and otherwise calls each view directly before afterApply. The
 * inner command classes carry the string argument so the queue can replay the same method later.
 */
package link.admin_side.legal.permissions.assign.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Every method here follows the same order: the command enters the queue before the views are
 * checked, so a call made while detached is kept rather than lost.
 */
class `PermissionOverviewView$$State` : MvpViewState<PermissionOverviewView>(), PermissionOverviewView {

    override fun showAssignError(error: String) {
        val command = ShowAssignErrorCommand(error)
        // AddToEndSingleStrategy drops an earlier queued command of the same kind and appends this
        // one, so two showAssignError calls with different messages leave only the second to be
        // replayed.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply; the command stays queued and is replayed when a view
        // attaches.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAssignError(error)
        }
        // For AddToEndSingleStrategy this leaves the queue unchanged, so the command remains
        // available for replay.
        viewCommands.afterApply(command)
    }

    override fun showAssignResult(result: String) {
        val command = ShowAssignResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAssignResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun deleteAssignError(error: String) {
        val command = DeleteAssignErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.deleteAssignError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun deleteAssignSuccess(result: String) {
        val command = DeleteAssignSuccessCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.deleteAssignSuccess(result)
        }
        viewCommands.afterApply(command)
    }

    override fun assignGroupError(error: String) {
        val command = AssignGroupErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.assignGroupError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun assignGroupSuccess(result: String) {
        // Success and error are separate kinds of command, so after assignGroupError then
        // assignGroupSuccess both stay queued, and a reattached view receives the error before the
        // success.
        val command = AssignGroupSuccessCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.assignGroupSuccess(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        // showProgress and hideProgress are separate kinds too: after show, hide, show the queue
        // holds hide then show, so replay ends with progress visible.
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
     * Each command's apply is what the queue calls on replay; it holds the argument given when the
     * call was made, here the error text.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<PermissionOverviewView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PermissionOverviewView) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<PermissionOverviewView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PermissionOverviewView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<PermissionOverviewView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PermissionOverviewView) {
            view.showProgress()
        }
    }

    inner class AssignGroupSuccessCommand(val result: String) : ViewCommand<PermissionOverviewView>("assignGroupSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PermissionOverviewView) {
            view.assignGroupSuccess(result)
        }
    }

    inner class AssignGroupErrorCommand(val error: String) : ViewCommand<PermissionOverviewView>("assignGroupError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PermissionOverviewView) {
            view.assignGroupError(error)
        }
    }

    inner class DeleteAssignSuccessCommand(val result: String) : ViewCommand<PermissionOverviewView>("deleteAssignSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PermissionOverviewView) {
            view.deleteAssignSuccess(result)
        }
    }

    inner class DeleteAssignErrorCommand(val error: String) : ViewCommand<PermissionOverviewView>("deleteAssignError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PermissionOverviewView) {
            view.deleteAssignError(error)
        }
    }

    inner class ShowAssignResultCommand(val result: String) : ViewCommand<PermissionOverviewView>("showAssignResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PermissionOverviewView) {
            view.showAssignResult(result)
        }
    }

    inner class ShowAssignErrorCommand(val error: String) : ViewCommand<PermissionOverviewView>("showAssignError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PermissionOverviewView) {
            view.showAssignError(error)
        }
    }
}
