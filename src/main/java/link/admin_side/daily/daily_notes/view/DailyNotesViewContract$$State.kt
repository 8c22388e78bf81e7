/*
 * Acts for the notes screen inside Moxy: each contract call is wrapped in a command object, handed
 * to viewCommands, and then passed on to every attached view. All five methods follow one order:
 * build the command, call beforeApply, stop if no view is attached, call each view, then call
 * afterApply. Because beforeApply comes before the view check, a call made while no view is
 * attached is still kept, and the command's apply can replay it when a view attaches. Every
 * command uses AddToEndSingleStrategy, so the queue keeps only the latest command of each kind.
 */
package link.admin_side.daily.daily_notes.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `DailyNotesViewContract$$State` : MvpViewState<DailyNotesViewContract>(), DailyNotesViewContract {

    override fun showProgress() {
        val command = ShowProgressCommand()
        // Queuing happens first so the call is not lost when hasNotView returns true below.
        viewCommands.beforeApply(command)
        if (hasNotView())
            return

        for (view in views) {
            view.showProgress()
        }

        // Reached only when at least one view received the call directly.
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<DailyNotesViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: DailyNotesViewContract) {
            viewContract.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView())
            return

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<DailyNotesViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: DailyNotesViewContract) {
            viewContract.hideProgress()
        }
    }

    override fun showError(error: String?) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The error text, possibly null, is stored so a replay shows the same message.
     */
    inner class ShowErrorCommand(val error: String?) : ViewCommand<DailyNotesViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: DailyNotesViewContract) {
            viewContract.showError(error)
        }
    }

    override fun showResult(result: String?) {
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return

        for (view in views) {
            view.showResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowResultCommand(val result: String?) : ViewCommand<DailyNotesViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: DailyNotesViewContract) {
            viewContract.showResult(result)
        }
    }

    override fun deleteItem(result: String, id: String) {
        val command = DeleteItemCommand(result, id)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return

        for (view in views) {
            view.deleteItem(result, id)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Both the raw delete response and the note id are stored so a view attached later still
     * removes the right item.
     */
    inner class DeleteItemCommand(val result: String, val id: String) : ViewCommand<DailyNotesViewContract>("deleteItem", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: DailyNotesViewContract) {
            viewContract.deleteItem(result, id)
        }
    }
}
