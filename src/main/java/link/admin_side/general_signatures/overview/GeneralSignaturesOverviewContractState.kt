/*
 * Queues each call on the overview contract as a command and passes it to all attached views, so a
 * view that attaches later, for example after being recreated, can be brought up to date by
 * replaying the queue. Every method follows the same order: build the command, let the queue
 * record it, stop if no view is attached, otherwise call each view and then notify the queue. All
 * commands use the add-to-end-single strategy, so the queue keeps only the latest command of each
 * kind.
 */
package link.admin_side.general_signatures.overview

import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.admin_side.general_signatures.overview.models.RoomItem

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `GeneralSignaturesOverviewContract$$State` : MvpViewState<GeneralSignaturesOverviewContract>(), GeneralSignaturesOverviewContract {
    override fun showResult(rooms: List<RoomItem>) {
        val command = ShowResultCommand(rooms)
        // The command is recorded before the view check, so a call made while no view is attached
        // is stored and replayed later rather than lost.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showResult(rooms)
        }
        // afterApply runs only when at least one view actually received the call.
        viewCommands.afterApply(command)
    }

    override fun showTemplatesResult(templates: List<GeneralSignatureTemplate>) {
        val command = ShowTemplatesResultCommand(templates)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showTemplatesResult(templates)
        }
        viewCommands.afterApply(command)
    }

    override fun showDeleteResult(deletedId: Long) {
        val command = ShowDeleteResultCommand(deletedId)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showDeleteResult(deletedId)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide progress are different kinds of command, so both can sit in the queue at once;
     * after show, hide, show, the first show is dropped and the replay ends with progress shown.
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

    override fun showError(s: String) {
        val command = ShowErrorCommand(s)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError(s)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The string given to the command base is its tag and names the contract method it replays;
     * apply only forwards the stored argument to the view it is given.
     */
    inner class ShowResultCommand(val rooms: List<RoomItem>) : ViewCommand<GeneralSignaturesOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GeneralSignaturesOverviewContract) {
            mvpView.showResult(rooms)
        }
    }

    inner class ShowTemplatesResultCommand(val templates: List<GeneralSignatureTemplate>) : ViewCommand<GeneralSignaturesOverviewContract>("showTemplatesResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GeneralSignaturesOverviewContract) {
            mvpView.showTemplatesResult(templates)
        }
    }

    inner class ShowDeleteResultCommand(val deletedId: Long) : ViewCommand<GeneralSignaturesOverviewContract>("showDeleteResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GeneralSignaturesOverviewContract) {
            mvpView.showDeleteResult(deletedId)
        }
    }

    inner class ShowProgressCommand : ViewCommand<GeneralSignaturesOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GeneralSignaturesOverviewContract) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<GeneralSignaturesOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GeneralSignaturesOverviewContract) {
            mvpView.hideProgress()
        }
    }

    /**
     * Stores the message under the name error; this is the value that showError receives as s.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<GeneralSignaturesOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GeneralSignaturesOverviewContract) {
            mvpView.showError(error)
        }
    }
}
