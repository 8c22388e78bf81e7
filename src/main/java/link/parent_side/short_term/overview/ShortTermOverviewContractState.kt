/*
 * Moxy view state for the short-term overview contract. Each method wraps its call in a command,
 * records that command in the queue, and then forwards the call to every attached view. Every
 * command uses AddToEndSingleStrategy, so the queue holds only the latest command of each kind. A
 * view that attaches later is therefore replayed the last result, error and progress calls, not
 * the whole history.
 */
package link.parent_side.short_term.overview

import link.parent_side.short_term.overview.data.ShortTermDataModel
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ShortTermOverviewContract$$State` : MvpViewState<ShortTermOverviewContract>(),
        ShortTermOverviewContract {

    override fun showResult(data: ArrayList<ShortTermDataModel>) {
        val command = ShowResultCommand(data)
        // The command is queued before the view check, so it is kept for replay even when no view
        // is attached yet.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showResult(data)
        }
        // Tells the command queue the call has reached the views; the early return above skips
        // this step.
        viewCommands.afterApply(command)
    }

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

    override fun showError(message: String) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError(message)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the message so the command can be replayed later with the same text.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<ShortTermOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortTermOverviewContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<ShortTermOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortTermOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<ShortTermOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortTermOverviewContract) {
            view.showProgress()
        }
    }

    inner class ShowResultCommand(val data: ArrayList<ShortTermDataModel>) : ViewCommand<ShortTermOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortTermOverviewContract) {
            view.showResult(data)
        }
    }

}
