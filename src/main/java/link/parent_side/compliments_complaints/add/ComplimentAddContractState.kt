/*
 * Relays each contract call to the attached views and records it as a command that can be
 * replayed, so a view that attaches later receives the latest state. Each method builds a command,
 * passes it to viewCommands.beforeApply, forwards the call to every current view, then calls
 * afterApply. All commands use AddToEndSingleStrategy, so a new command drops an earlier queued
 * one of the same kind.
 */
package link.parent_side.compliments_complaints.add

import link.parent_side.compliments_complaints.add.data.AdminEntity

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ComplimentAddContract$$State` : MvpViewState<ComplimentAddContract>(), ComplimentAddContract {
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        // With no view attached, the method returns after beforeApply has queued the command and
        // skips afterApply; the command's apply runs when a view attaches.
        if (this.hasNotView())
            return
        for (contract: ComplimentAddContract in this.views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (this.hasNotView())
            return
        for (contract: ComplimentAddContract in this.views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The error text is stored in the command, so a replay shows the same message rather than a
     * generic one.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (this.hasNotView())
            return
        for (contract: ComplimentAddContract in this.views) {
            contract.showError(error);
        }
        viewCommands.afterApply(command)
    }

    /**
     * The string tag and strategy class passed to ViewCommand identify this command in the Moxy
     * queue; apply repeats the original call on a view that attaches later.
     */
    inner class ShowErrorCommand(val error: String): ViewCommand<ComplimentAddContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewImpl: ComplimentAddContract) {
            viewImpl.showError(error);
        }
    }
    inner class ShowProgressCommand : ViewCommand<ComplimentAddContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewImpl: ComplimentAddContract) {
            viewImpl.showProgress()
        }
    }
    inner class HideProgressCommand : ViewCommand<ComplimentAddContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewImpl: ComplimentAddContract) {
            viewImpl.hideProgress()
        }
    }

    /**
     * The list is forwarded as given, including null, and is also kept in the command so it can be
     * replayed.
     */
    override fun onGotAdmins(admins: List<AdminEntity>?) {
        val command = OnGotAdminsCommand(admins)
        viewCommands.beforeApply(command)
        if (this.hasNotView())
            return
        for (contract: ComplimentAddContract in this.views) {
            contract.onGotAdmins(admins)
        }
        viewCommands.afterApply(command)
    }
    /**
     * Holds the same list reference that was forwarded live, so a replay shows the list from the
     * latest call only.
     */
    inner class OnGotAdminsCommand(val admins: List<AdminEntity>?): ViewCommand<ComplimentAddContract>("onGotAdmins", AddToEndSingleStrategy::class.java) {
        override fun apply(viewImpl: ComplimentAddContract) {
            viewImpl.onGotAdmins(admins)
        }
    }

    override fun showResult() {
        val command = ShowResultCommand()
        viewCommands.beforeApply(command)
        if (this.hasNotView())
            return
        for (contract: ComplimentAddContract in this.views) {
            contract.showResult()
        }
        viewCommands.afterApply(command)
    }
    /**
     * Carries no data; a replay simply calls showResult again on the newly attached view.
     */
    inner class ShowResultCommand: ViewCommand<ComplimentAddContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewImpl: ComplimentAddContract) {
            viewImpl.showResult()
        }
    }
}
