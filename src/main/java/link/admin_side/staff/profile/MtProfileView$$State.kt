/*
 * Records and relays MtProfileView calls through Moxy. Each override wraps its arguments in a
 * matching inner command and queues it in viewCommands. If any views are attached, it then calls
 * the same method on each of them. A view that attaches later is brought up to date by replaying
 * the queued commands through apply. Every command uses AddToEndSingleStrategy, so a new call
 * replaces an earlier queued command of the same class and goes to the end.
 */
package link.admin_side.staff.profile

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `MtProfileView$$State` : MvpViewState<MtProfileView>(), MtProfileView {

    /**
     * Every override follows this pattern. beforeApply queues the command first, so a call made
     * while no view is attached is still replayed later. A null result is passed on unchanged.
     */
    override fun showGetAdminResult(result: String?) {
        val command = ShowGetAdminResultCommand(result)
        viewCommands.beforeApply(command)

        // With no view attached, the method stops here and skips afterApply, leaving the queued
        // command to be applied on attach.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showGetAdminResult(result)
        }

        // afterApply runs only after every attached view has received the call.
        viewCommands.afterApply(command)
    }

    override fun showGetAdminError(error: String) {
        val command = ShowGetAdminErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showGetAdminError(error)
        }

        viewCommands.afterApply(command)
    }

    override fun showSaveAdminError(error: String) {
        val command = ShowSaveAdminErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSaveAdminError(error)
        }

        viewCommands.afterApply(command)
    }

    override fun showSaveAdminResult(result: String, response: Boolean) {
        val command = ShowSaveAdminResultCommand(result, response)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSaveAdminResult(result, response)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate command classes, so neither removes the other. Calls show, hide,
     * show leave the queue as hide then show, and a view attaching afterwards ends with progress
     * shown.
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
     * Each command holds the arguments of one call and hands them to the same view method on
     * replay. The string passed to ViewCommand is its tag.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<MtProfileView>("showError", AddToEndSingleStrategy::class.java){
        override fun apply(view: MtProfileView) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<MtProfileView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MtProfileView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<MtProfileView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MtProfileView) {
            view.showProgress()
        }
    }

    inner class ShowSaveAdminResultCommand(val result: String, val response: Boolean) : ViewCommand<MtProfileView>("showSaveAdminResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MtProfileView) {
            view.showSaveAdminResult(result, response)
        }
    }

    inner class ShowSaveAdminErrorCommand(val error: String) : ViewCommand<MtProfileView>("showSaveAdminError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MtProfileView) {
            view.showSaveAdminError(error)
        }
    }

    inner class ShowGetAdminErrorCommand(val error: String) : ViewCommand<MtProfileView>("showGetAdminError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MtProfileView) {
            view.showGetAdminError(error)
        }
    }

    inner class ShowGetAdminResultCommand(val result: String?) : ViewCommand<MtProfileView>("showGetAdminResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MtProfileView) {
            view.showGetAdminResult(result)
        }
    }
}
