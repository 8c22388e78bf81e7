/*
 * Acts for the weekly checklist screen inside Moxy, turning each of its five contract calls into a
 * command that viewCommands keeps and that is forwarded at once to every attached view. Every
 * method runs the same steps: create the command, call beforeApply, return if no view is attached,
 * call each view, call afterApply. A command queued while no view is attached is replayed later
 * through its apply, which makes the same call with the stored arguments. With
 * AddToEndSingleStrategy on every command, repeated calls of one kind leave only the most recent
 * in the queue.
 */
package link.admin_side.daily.dailychecklist

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `DailyThisWeekContract$$State` : MvpViewState<DailyThisWeekContract>(), DailyThisWeekContract {

    override fun onGotDailyCheckList(rawJsonResponse: String) {
        val command = OnGotDailyCheckListCommand(rawJsonResponse)
        // Runs before the view check so the checklist body is kept for a view that attaches later.
        viewCommands.beforeApply(command)
        if (hasNotView())
            return

        for (view in views) {
            view.onGotDailyCheckList(rawJsonResponse)
        }

        // Skipped by the early return when no view is attached.
        viewCommands.afterApply(command)
    }

    inner class OnGotDailyCheckListCommand(val rawJsonResponse: String) : ViewCommand<DailyThisWeekContract>("onGotDailyCheckList", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: DailyThisWeekContract) {
            viewContract.onGotDailyCheckList(rawJsonResponse)
        }
    }


    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView())
            return

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<DailyThisWeekContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: DailyThisWeekContract) {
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

    inner class HideProgressCommand : ViewCommand<DailyThisWeekContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: DailyThisWeekContract) {
            viewContract.hideProgress()
        }
    }

    /**
     * Unlike the notes screen, the error text here is non-null.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<DailyThisWeekContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: DailyThisWeekContract) {
            viewContract.showError(error)
        }
    }

    override fun onGotChangedList(rawJsonResponse: String) {
        val command = OnGotChangedListCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return

        for (view in views) {
            view.onGotChangedList(rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Replays the changed-list body unchanged, so a late view sees only the latest response of
     * this kind.
     */
    inner class OnGotChangedListCommand(val rawJsonResponse: String) : ViewCommand<DailyThisWeekContract>("onGotChangedList", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: DailyThisWeekContract) {
            viewContract.onGotChangedList(rawJsonResponse)
        }
    }
}
