/*
 * Serves as the presenter's viewState. Each method wraps its call in a command, records it in
 * viewCommands, forwards it to every attached view, then marks it applied. With
 * AddToEndSingleStrategy, a new command replaces any earlier one of the same type. A re-created
 * activity therefore receives only the latest showResult, showProgress, hideProgress and
 * showError.
 */
package link.parent_side.compliments_complaints.overview

import link.parent_side.compliments_complaints.overview.models.ComplimentItem
import link.parent_side.compliments_complaints.overview.models.Folder

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ComplimentsOverviewContract$$State` : MvpViewState<ComplimentsOverviewContract>(),
    ComplimentsOverviewContract {

    override fun showResult(approved: Map<Folder?, List<ComplimentItem>?>?, folders: List<Folder>?) {
        val showResultCommand = ShowResultCommand(approved, folders)
        // The command is recorded before the view check, so it is kept even when no view is
        // attached.
        viewCommands.beforeApply(showResultCommand)

        // With no attached view it returns early, skipping afterApply, and the recorded command
        // waits to be replayed when a view attaches.
        if (hasNotView()) return

        for (view in views) {
            view.showResult(approved, folders)
        }

        viewCommands.afterApply(showResultCommand)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<ComplimentsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<ComplimentsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<ComplimentsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.showError(error)
        }
    }

    /**
     * Keeps the arguments so apply can resend the same data to a view that attaches later.
     */
    inner class ShowResultCommand(
            val approved: Map<Folder?, List<ComplimentItem>?>?,
            val folders: List<Folder>?
    ) : ViewCommand<ComplimentsOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.showResult(approved, folders)
        }
    }

}
