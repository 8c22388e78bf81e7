/*
 * Implements the contract as a Moxy view state that turns every call into a command object, queues
 * it and forwards it to each attached view. Each method follows the same order: build the command,
 * let the queue record it through beforeApply, stop if no view is attached, call every view, then
 * report completion through afterApply. A command queued while no view is attached stays in the
 * queue and is applied through its apply method when a view attaches. Because each command uses
 * AddToEndSingleStrategy, a repeated call replaces the earlier queued command of the same type.
 */
package link.admin_side.daily.sun_cream.manage

import link.admin_side.daily.sun_cream.data.Child
import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Also covers showProgress, hideProgress and showError, which the contract inherits from
 * BaseOverviewContract.
 */
class `SuncreamAddContract$$State` : MvpViewState<SuncreamAddContract>(), SuncreamAddContract {
    override fun showResult(child: Child) {
        val _viewCommand = ShowResultCommand(child)
        // Recording comes before the view check so that calls made while detached are not lost.
        viewCommands.beforeApply(_viewCommand)

        // Returning early here skips afterApply, leaving the command queued for the next view that
        // attaches.
        if (hasNotView())
            return

        for (it: SuncreamAddContract in views) {
            it.showResult(child)
        }

        // Runs only after every attached view has received the call.
        viewCommands.afterApply(_viewCommand)
    }

    /**
     * Holds the argument so the same call can be replayed later on a newly attached view.
     */
    inner class ShowResultCommand(val child: Child) : ViewCommand<SuncreamAddContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(it: SuncreamAddContract) {
            it.showResult(child)
        }
    }

    override fun onRecordAdded(data: SuncreamAddResponseData?) {
        val _viewCommand = OnRecordAddedCommand(data)
        viewCommands.beforeApply(_viewCommand)

        if (hasNotView())
            return

        for (it: SuncreamAddContract in views) {
            it.onRecordAdded(data)
        }

        viewCommands.afterApply(_viewCommand)
    }

    /**
     * The nullable data is stored and replayed as given, null included.
     */
    inner class OnRecordAddedCommand(val data: SuncreamAddResponseData?) : ViewCommand<SuncreamAddContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(it: SuncreamAddContract) {
            it.onRecordAdded(data)
        }
    }

    override fun onRecordDeleted(recordId: Long) {
        val _viewCommand = OnRecordDeletedCommand(recordId)
        viewCommands.beforeApply(_viewCommand)

        if (hasNotView())
            return

        for (it: SuncreamAddContract in views) {
            it.onRecordDeleted(recordId)
        }

        viewCommands.afterApply(_viewCommand)
    }

    inner class OnRecordDeletedCommand(val recordId: Long) : ViewCommand<SuncreamAddContract>("onRecordDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(it: SuncreamAddContract) {
            it.onRecordDeleted(recordId)
        }
    }

    override fun onNoteEdited(id: Long, note: String) {
        val _viewCommand = OnNoteEditedCommand(id, note)
        viewCommands.beforeApply(_viewCommand)

        if (hasNotView())
            return

        for (it: SuncreamAddContract in views) {
            it.onNoteEdited(id, note)
        }

        viewCommands.afterApply(_viewCommand)
    }

    /**
     * Both id and note are captured so a replay reproduces the exact edit.
     */
    inner class OnNoteEditedCommand(val id: Long, val note: String) : ViewCommand<SuncreamAddContract>("onNoteEdited", AddToEndSingleStrategy::class.java) {
        override fun apply(it: SuncreamAddContract) {
            it.onNoteEdited(id, note)
        }
    }


    /**
     * Parameterless commands queue the same way; under the strategy, repeated calls still leave
     * one queued entry.
     */
    override fun showProgress() {
        val _viewCommand = ShowProgressCommand()
        viewCommands.beforeApply(_viewCommand)

        if (hasNotView())
            return

        for (it: SuncreamAddContract in views) {
            it.showProgress()
        }

        viewCommands.afterApply(_viewCommand)
    }

    inner class ShowProgressCommand : ViewCommand<SuncreamAddContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(it: SuncreamAddContract) {
            it.showProgress()
        }
    }

    override fun hideProgress() {
        val _viewCommand = HideProgressCommand()
        viewCommands.beforeApply(_viewCommand)

        if (hasNotView())
            return

        for (it: SuncreamAddContract in views) {
            it.hideProgress()
        }

        viewCommands.afterApply(_viewCommand)
    }

    inner class HideProgressCommand : ViewCommand<SuncreamAddContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(it: SuncreamAddContract) {
            it.hideProgress()
        }
    }

    /**
     * The error text is kept so a view attaching later still receives the latest error.
     */
    override fun showError(error: String) {
        val _viewCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(_viewCommand)

        if (hasNotView())
            return

        for (it: SuncreamAddContract in views) {
            it.showError(error)
        }

        viewCommands.afterApply(_viewCommand)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<SuncreamAddContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(it: SuncreamAddContract) {
            it.showError(error)
        }
    }
}
