/*
 * Holds the latest calls made to the progress manage screen's views and passes each
 * ProgressManageContract call on to them. Each method wraps its arguments in a command and hands
 * it to viewCommands. It then calls the same method on every attached view and tells viewCommands
 * the call was applied. Every command here uses AddToEndSingleStrategy, so the queue keeps only
 * the most recent call of each method, at its end. A view that attaches later is replayed those
 * calls in the order they were last made.
 */
package link.admin_side.progress.progress.manage

import android.widget.EditText
import android.widget.TextView

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Every override below follows the same order: build the command, queue it, return if no view is
 * attached, call each view, then call afterApply.
 */
class `ProgressManageContract$$State` : MvpViewState<ProgressManageContract>(), ProgressManageContract {

    /**
     * Stores the raw progress answer so that it can be shown again to a view that attaches later.
     * A newer showProgressSuccess call replaces it in the queue.
     */
    inner class ShowProgressSuccessCommand(val response: String?) : ViewCommand<ProgressManageContract>("showProgressSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressManageContract) {
            v.showProgressSuccess(response)
        }
    }

    override fun showProgressSuccess(response: String?) {
        val command = ShowProgressSuccessCommand(response)
        // The command is queued before the view check, so a result that arrives while no view is
        // attached is still kept and reaches the next view that attaches.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        // Attached views get the call directly here, not through command.apply. The apply method
        // is used only when the queue replays the command to a view attaching later.
        for (v in views) {
            v.showProgressSuccess(response)
        }

        // Runs only after the views were actually called; a call made with no view attached
        // returns early and skips this step.
        viewCommands.afterApply(command)
    }

    inner class ShowProgressErrorCommand(val error: String?) : ViewCommand<ProgressManageContract>("showProgressError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressManageContract) {
            v.showProgressError(error)
        }
    }

    override fun showProgressError(error: String?) {
        val command = ShowProgressErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (v in views) {
            v.showProgressError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The queued command holds the TextView it was given, and a replay passes that same widget
     * back to the view.
     */
    inner class OnDateAchieveSavedCommand(val txtAdmin: TextView) : ViewCommand<ProgressManageContract>("onDateAchieveSaved", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressManageContract) {
            v.onDateAchieveSaved(txtAdmin)
        }
    }

    override fun onDateAchieveSaved(txtAdmin: TextView) {
        val command = OnDateAchieveSavedCommand(txtAdmin)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (v in views) {
            v.onDateAchieveSaved(txtAdmin)
        }

        viewCommands.afterApply(command)
    }

    inner class OnDateAchieveSaveErrorCommand(val message: String?) : ViewCommand<ProgressManageContract>("onDateAchieveSaveError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressManageContract) {
            v.onDateAchieveSaveError(message)
        }
    }

    override fun onDateAchieveSaveError(message: String?) {
        val command = OnDateAchieveSaveErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (v in views) {
            v.onDateAchieveSaveError(message)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Keeps all three widgets of the removed achievement and hands them back unchanged on replay.
     */
    inner class OnRemovedAchieveCommand(val editText: EditText, val txtDate: TextView, val txtAdmin: TextView) : ViewCommand<ProgressManageContract>("onRemovedAchieve", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressManageContract) {
            v.onRemovedAchieve(editText, txtDate, txtAdmin)
        }
    }

    override fun onRemovedAchieve(editText: EditText, txtDate: TextView, txtAdmin: TextView) {
        val command = OnRemovedAchieveCommand(editText, txtDate, txtAdmin)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (v in views) {
            v.onRemovedAchieve(editText, txtDate, txtAdmin)
        }

        viewCommands.afterApply(command)
    }

    inner class OnRemoveAchieveErrorCommand(val message: String?) : ViewCommand<ProgressManageContract>("onRemoveAchieveError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressManageContract) {
            v.onRemoveAchieveError(message)
        }
    }

    override fun onRemoveAchieveError(message: String?) {
        val command = OnRemoveAchieveErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (v in views) {
            v.onRemoveAchieveError(message)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Carries no data, so queuing it only records that a note was copied. Each view that attaches
     * later is told so again.
     */
    inner class OnNoteCopiedCommand() : ViewCommand<ProgressManageContract>("onNoteCopied", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressManageContract) {
            v.onNoteCopied()
        }
    }

    override fun onNoteCopied() {
        val command = OnNoteCopiedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (v in views) {
            v.onNoteCopied()
        }

        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress are separate command classes, so the queue can hold one of
     * each. They are replayed in the order they were last called.
     */
    inner class ShowProgressCommand() : ViewCommand<ProgressManageContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressManageContract) {
            v.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (v in views) {
            v.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand() : ViewCommand<ProgressManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressManageContract) {
            v.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (v in views) {
            v.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Unlike the other error commands in this class, this one takes a non-null message.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<ProgressManageContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressManageContract) {
            v.showError(error)
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (v in views) {
            v.showError(error)
        }

        viewCommands.afterApply(command)
    }
}
