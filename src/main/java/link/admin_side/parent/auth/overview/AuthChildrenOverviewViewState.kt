/*
 * Moxy view state for AuthChildrenOverviewView. Each method wraps its arguments in a ViewCommand,
 * records it in viewCommands, calls the same method on every attached view, then calls afterApply.
 * With AddToEndSingleStrategy, a new command removes any queued command of the same class and goes
 * to the end. A view that attaches later therefore receives the latest call of each kind, in queue
 * order.
 */
package link.admin_side.parent.auth.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `AuthChildrenOverviewView$$State` : MvpViewState<AuthChildrenOverviewView>(), AuthChildrenOverviewView {

    /**
     * beforeApply runs before the view check so the command is queued even when no view is
     * attached, and can be replayed once one attaches.
     */
    override fun showRemoveAuthError(error: String) = ShowRemoveAuthErrorCommand(error).run {
        viewCommands.beforeApply(this)

        // With no view attached, only the queue changes and afterApply is skipped.
        if (hasNotView()) return

        // Attached views are called directly here; the command's apply is used only for replay.
        views.forEach { it.showRemoveAuthError(error) }

        viewCommands.afterApply(this)
    }

    /**
     * The stored error string is what a later attaching view receives through apply.
     */
    inner class ShowRemoveAuthErrorCommand(val error: String) : ViewCommand<AuthChildrenOverviewView>("showRemoveAuthError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthChildrenOverviewView) {
            view.showRemoveAuthError(error)
        }
    }

    override fun showRemoveAuthResult(result: String) = ShowRemoveAuthResultCommand(result).run {
        viewCommands.beforeApply(this)

        if (hasNotView()) return

        views.forEach { it.showRemoveAuthResult(result) }

        viewCommands.afterApply(this)
    }

    inner class ShowRemoveAuthResultCommand(val result: String) : ViewCommand<AuthChildrenOverviewView>("showRemoveAuthResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthChildrenOverviewView) {
            view.showRemoveAuthResult(result)
        }
    }

    override fun showAuthListError(result: String) = ShowAuthListErrorCommand(result).run {
        viewCommands.beforeApply(this)

        if (hasNotView()) return

        views.forEach { it.showAuthListError(result) }

        viewCommands.afterApply(this)
    }

    inner class ShowAuthListErrorCommand(val result: String) : ViewCommand<AuthChildrenOverviewView>("showAuthListError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthChildrenOverviewView) {
            view.showAuthListError(result)
        }
    }

    override fun showAuthListResult(result: String) = ShowAuthListResultCommand(result).run {
        viewCommands.beforeApply(this)

        if (hasNotView()) return

        views.forEach { it.showAuthListResult(result) }

        viewCommands.afterApply(this)
    }

    inner class ShowAuthListResultCommand(val result: String) : ViewCommand<AuthChildrenOverviewView>("showAuthListResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthChildrenOverviewView) {
            view.showAuthListResult(result)
        }
    }

    /**
     * showProgress and hideProgress are separate command classes, so both can sit in the queue.
     * For example, show, hide, show leaves [hide, show], and a replay ends with progress shown.
     */
    override fun showProgress() = ShowProgressCommand().run {
        viewCommands.beforeApply(this)

        if (hasNotView()) return

        views.forEach { it.showProgress() }

        viewCommands.afterApply(this)
    }

    inner class ShowProgressCommand : ViewCommand<AuthChildrenOverviewView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthChildrenOverviewView) {
            view.showProgress()
        }
    }

    override fun hideProgress() = HideProgressCommand().run {
        viewCommands.beforeApply(this)

        if (hasNotView()) return

        views.forEach { it.hideProgress() }

        viewCommands.afterApply(this)
    }

    inner class HideProgressCommand : ViewCommand<AuthChildrenOverviewView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthChildrenOverviewView) {
            view.hideProgress()
        }
    }

    /**
     * showError is its own command class, so it is kept apart from showRemoveAuthError and both
     * can be replayed.
     */
    override fun showError(error: String) = ShowErrorCommand(error).run {
        viewCommands.beforeApply(this)

        if (hasNotView()) return

        views.forEach { it.showError(error) }

        viewCommands.afterApply(this)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<AuthChildrenOverviewView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthChildrenOverviewView) {
            view.showError(error)
        }
    }

}
