/*
 * Moxy view state for SleepingAddView: every call becomes a command object that is recorded in
 * viewCommands and then forwarded to each attached view, so a view that attaches later gets the
 * recorded commands replayed through each command's apply. Each method follows the same order:
 * build the command, call beforeApply, stop if no view is attached, call every view, then call
 * afterApply. Commands under AddToEndSingleStrategy keep only the latest call of their type in the
 * queue, while OnDeletedCommand uses AddToEndStrategy instead.
 */
package link.admin_side.daily.sleeping.manage

import link.admin_side.daily.sleeping.data.SleepingCalendar

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy

class `SleepingAddView$$State` : MvpViewState<SleepingAddView>(), SleepingAddView {
    override fun showSleepingList(sleeps: List<SleepingCalendar.SleepingDate.SleepingItem>?) {
        val command = ShowSleepingListCommand(sleeps)
        // Recording happens before the attached-view check, so a call made while no view is
        // attached is still kept for replay.
        viewCommands.beforeApply(command)

        // With no view attached, the method returns here and afterApply is not run for this call.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSleepingList(sleeps)
        }

        // afterApply lets the command's strategy adjust the queue once delivery to every attached
        // view is done.
        viewCommands.afterApply(command)
    }

    /**
     * Holds the list reference as given, null included, and hands the same reference to the view
     * on replay.
     */
    inner class ShowSleepingListCommand(val sleeps: List<SleepingCalendar.SleepingDate.SleepingItem>?) :
            ViewCommand<SleepingAddView>("showSleepingList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SleepingAddView) {
            view.showSleepingList(sleeps)
        }
    }

    override fun reloadPage() {
        val command = ReloadPageCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.reloadPage()
        }

        viewCommands.afterApply(command)
    }

    inner class ReloadPageCommand :
            ViewCommand<SleepingAddView>("reloadPage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SleepingAddView) {
            view.reloadPage()
        }
    }

    override fun onDeleted(sleepId: String, position: Int) {
        val command = OnDeletedCommand(sleepId, position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onDeleted(sleepId, position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Keeps the adapter position captured at delete time; every delete is kept in order, so a
     * replay removes the same rows from the list they were taken from.
     */
    inner class OnDeletedCommand(val sleepId: String, val position: Int) :
            ViewCommand<SleepingAddView>("onDeleted", AddToEndStrategy::class.java) {
        override fun apply(view: SleepingAddView) {
            view.onDeleted(sleepId, position)
        }
    }

    /**
     * Show progress and hide progress are separate command types, so each keeps its own latest
     * entry and a replay runs them in the order of their last calls.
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

    inner class ShowProgressCommand :
            ViewCommand<SleepingAddView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SleepingAddView) {
            view.showProgress()
        }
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

    inner class HideProgressCommand :
            ViewCommand<SleepingAddView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SleepingAddView) {
            view.hideProgress()
        }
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
     * Only the latest error message is kept, and an earlier one is dropped from the queue when a
     * new error is shown.
     */
    inner class ShowErrorCommand(val error: String) :
            ViewCommand<SleepingAddView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SleepingAddView) {
            view.showError(error)
        }
    }
}
