/*
 * Forwards each contract call to every attached view and records it as a ViewCommand, so Moxy can
 * replay it to views that attach later. Every method follows the same order: build a command, hand
 * it to viewCommands.beforeApply so the strategy queues it, return early if no view is attached,
 * call each view directly, then call afterApply. Each inner command class captures the call's
 * argument and re-invokes the same method on a view when replayed. All commands use
 * AddToEndSingleStrategy.
 */
package link.admin_side.progress.outcomes_new.ui

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `AOLSelectContract$$State` : MvpViewState<AOLSelectContract>(), AOLSelectContract {
    override fun onGetChildProgressDataError(error: String?) {
        val command = OnGetChildProgressDataErrorCommand(error)
        viewCommands.beforeApply(command)
        // With no view attached, the command stays only in the queue and reaches the view through
        // apply when one attaches.
        if (hasNotView()) return

        for (view in views) {
            view.onGetChildProgressDataError(error)
        }
        // afterApply runs only after the views have received the call; the early return skips it.
        viewCommands.afterApply(command)

    }

    override fun onGotChildProgressData(result: String?) {
        val command = OnGotChildProgressDataCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.onGotChildProgressData(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the argument so the replayed call gets the same value the live call had.
     */
    inner class OnGetChildProgressDataErrorCommand(val error: String?) :
        ViewCommand<AOLSelectContract>("onGetChildProgressDataError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AOLSelectContract) {
            view.onGetChildProgressDataError(error)
        }
    }

    inner class OnGotChildProgressDataCommand(val result: String?) :
        ViewCommand<AOLSelectContract>("onGotChildProgressData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AOLSelectContract) {
            view.onGotChildProgressData(result)
        }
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

    /**
     * Unlike the two progress-data callbacks, this one takes a non-null message.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<AOLSelectContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AOLSelectContract) {
            view.showError(error)
        }
    }

    inner class ShowProgressCommand : ViewCommand<AOLSelectContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AOLSelectContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<AOLSelectContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AOLSelectContract) {
            view.hideProgress()
        }
    }
}
