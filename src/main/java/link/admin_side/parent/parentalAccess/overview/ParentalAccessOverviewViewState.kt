/*
 * Moxy view state for ParentalAccessOverviewView. Every method follows the same order: queue the
 * command with beforeApply, return if no view is attached, call each attached view, then
 * afterApply. Each call has its own inner command class using AddToEndSingleStrategy, so the queue
 * holds at most one command per class, the newest. A newly attached view replays these commands in
 * queue order through each command's apply.
 */
package link.admin_side.parent.parentalAccess.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ParentalAccessOverviewView$$State` : MvpViewState<ParentalAccessOverviewView>(), ParentalAccessOverviewView {

    /**
     * The command is queued first, so an error raised while no view is attached still reaches the
     * next view.
     */
    override fun showParentalError(error: String) = ShowParentalErrorCommand(error).run {
        viewCommands.beforeApply(this)

        // Returning here skips afterApply, leaving the freshly queued command in place.
        if (hasNotView()) return

        // views holds the currently attached views; each receives the call directly.
        views.forEach { it.showParentalError(error) }

        viewCommands.afterApply(this)
    }

    /**
     * apply re-issues the call with the captured error when the command is replayed.
     */
    inner class ShowParentalErrorCommand(val error: String) : ViewCommand<ParentalAccessOverviewView>("showParentalError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentalAccessOverviewView) {
            view.showParentalError(error)
        }
    }

    override fun showParentalResult(result: String) = ShowParentalResultCommand(result).run {
        viewCommands.beforeApply(this)

        if (hasNotView()) return

        views.forEach { it.showParentalResult(result) }

        viewCommands.afterApply(this)
    }

    inner class ShowParentalResultCommand(val result: String) : ViewCommand<ParentalAccessOverviewView>("showParentalResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentalAccessOverviewView) {
            view.showParentalResult(result)
        }
    }

    /**
     * Rooms and children each have separate error and result classes, so their latest calls are
     * kept independently. For example, showRoomsResult followed by showChildrenError leaves both
     * queued, and they replay in that order.
     */
    override fun showRoomsError(result: String) = ShowRoomsErrorCommand(result).run {
        viewCommands.beforeApply(this)

        if (hasNotView()) return

        views.forEach { it.showRoomsError(result) }

        viewCommands.afterApply(this)
    }

    inner class ShowRoomsErrorCommand(val result: String) : ViewCommand<ParentalAccessOverviewView>("showRoomsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentalAccessOverviewView) {
            view.showRoomsError(result)
        }
    }

    /**
     * A later showRoomsResult replaces the earlier one in the queue. It does not replace a queued
     * showRoomsError, which is a different class.
     */
    override fun showRoomsResult(result: String) = ShowRoomsResultCommand(result).run {
        viewCommands.beforeApply(this)

        if (hasNotView()) return

        views.forEach { it.showRoomsResult(result) }

        viewCommands.afterApply(this)
    }

    inner class ShowRoomsResultCommand(val result: String) : ViewCommand<ParentalAccessOverviewView>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentalAccessOverviewView) {
            view.showRoomsResult(result)
        }
    }

    override fun showChildrenError(result: String) = ShowChildrenErrorCommand(result).run {
        viewCommands.beforeApply(this)

        if (hasNotView()) return

        views.forEach { it.showChildrenError(result) }

        viewCommands.afterApply(this)
    }

    inner class ShowChildrenErrorCommand(val result: String) : ViewCommand<ParentalAccessOverviewView>("showChildrenError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentalAccessOverviewView) {
            view.showChildrenError(result)
        }
    }

    /**
     * Like every command here, this one goes to the end of the queue after removing any earlier
     * command of its class.
     */
    override fun showChildrenResult(result: String) = ShowChildrenResultCommand(result).run {
        viewCommands.beforeApply(this)

        if (hasNotView()) return

        views.forEach { it.showChildrenResult(result) }

        viewCommands.afterApply(this)
    }

    inner class ShowChildrenResultCommand(val result: String) : ViewCommand<ParentalAccessOverviewView>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentalAccessOverviewView) {
            view.showChildrenResult(result)
        }
    }

    /**
     * Progress commands follow the same rule. For example, show, hide, show leaves [hide, show],
     * so a reattached view ends with progress visible.
     */
    override fun showProgress() = ShowProgressCommand().run {
        viewCommands.beforeApply(this)

        if (hasNotView()) return

        views.forEach { it.showProgress() }

        viewCommands.afterApply(this)
    }

    inner class ShowProgressCommand : ViewCommand<ParentalAccessOverviewView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentalAccessOverviewView) {
            view.showProgress()
        }
    }

    override fun hideProgress() = HideProgressCommand().run {
        viewCommands.beforeApply(this)

        if (hasNotView()) return

        views.forEach { it.hideProgress() }

        viewCommands.afterApply(this)
    }

    inner class HideProgressCommand : ViewCommand<ParentalAccessOverviewView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentalAccessOverviewView) {
            view.hideProgress()
        }
    }

    /**
     * showError from the base contract is a separate class from the parental, rooms and children
     * errors, so a generic error and a specific one can both be replayed.
     */
    override fun showError(error: String) = ShowErrorCommand(error).run {
        viewCommands.beforeApply(this)

        if (hasNotView()) return

        views.forEach { it.showError(error) }

        viewCommands.afterApply(this)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<ParentalAccessOverviewView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentalAccessOverviewView) {
            view.showError(error)
        }
    }

}
