/*
 * Holds the latest calls made to the visitors overview's views and passes each
 * VisitorsOverviewContract call on to them. A call becomes a command given to viewCommands. If any
 * view is attached, the call then goes straight to each view and afterApply closes it. Every
 * command except dateSet's uses AddToEndSingleStrategy and stays queued as the latest of its kind
 * for views that attach later. The dateSet command uses SkipStrategy and is never kept.
 */
package link.admin_side.settings.visitors.visitor.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `VisitorsOverviewContract$$State` : MvpViewState<VisitorsOverviewContract>(), VisitorsOverviewContract {

    /**
     * The command is queued before the view check, so a visitors list that arrives while no view
     * is attached is still replayed to the next view that attaches.
     */
    override fun showVisitorsResult(response: String) {
        val notes = ShowVisitorsResultCommand(response)
        viewCommands.beforeApply(notes)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            // The !! asserts that each entry of views is non-null before the call.
            view!!.showVisitorsResult(response)
        }

        viewCommands.afterApply(notes)
    }

    override fun showVisitorsError(errorResponse: String) {
        val notes = ShowVisitorsErrorCommand(errorResponse)
        viewCommands.beforeApply(notes)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.showVisitorsError(errorResponse)
        }

        viewCommands.afterApply(notes)
    }

    /**
     * Delete results follow the same path as list results, so the latest delete answer is also
     * replayed after a reattach.
     */
    override fun showDeleteResult(response: String) {
        val notes = ShowDeleteResultCommand(response)
        viewCommands.beforeApply(notes)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.showDeleteResult(response)
        }

        viewCommands.afterApply(notes)
    }

    override fun showDeleteError(errorResponse: String) {
        val notes = ShowDeleteErrorCommand(errorResponse)
        viewCommands.beforeApply(notes)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.showDeleteError(errorResponse)
        }

        viewCommands.afterApply(notes)
    }

    /**
     * Under SkipStrategy, beforeApply stores nothing. The picked month therefore reaches only the
     * views attached at the moment of the call, and it is dropped when there are none.
     */
    override fun dateSet(aCurrYear: String, aCurrMonth: String) {
        val command = DateSetCommand(aCurrYear, aCurrMonth)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.dateSet(aCurrYear, aCurrMonth)
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val notes = ShowProgressCommand()
        viewCommands.beforeApply(notes)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.showProgress()
        }

        viewCommands.afterApply(notes)
    }

    override fun hideProgress() {
        val notes = HideProgressCommand()
        viewCommands.beforeApply(notes)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.hideProgress()
        }

        viewCommands.afterApply(notes)
    }

    override fun showError(errorMessage: String) {
        val notes = ShowErrorCommand(errorMessage)
        viewCommands.beforeApply(notes)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.showError(errorMessage)
        }

        viewCommands.afterApply(notes)
    }

    /**
     * Each command's apply calls the matching view method with the stored argument. This is how a
     * queued call reaches a view that attaches later.
     */
    inner class ShowDeleteErrorCommand(val error: String) : ViewCommand<VisitorsOverviewContract>("showDeleteError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VisitorsOverviewContract) {
            view.showDeleteError(error)
        }
    }

    inner class ShowDeleteResultCommand(val result: String) : ViewCommand<VisitorsOverviewContract>("showDeleteResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VisitorsOverviewContract) {
            view.showDeleteResult(result)
        }
    }

    inner class ShowVisitorsErrorCommand(val error: String) : ViewCommand<VisitorsOverviewContract>("showVisitorsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VisitorsOverviewContract) {
            view.showVisitorsError(error)
        }
    }

    inner class ShowVisitorsResultCommand(val result: String) : ViewCommand<VisitorsOverviewContract>("showVisitorsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VisitorsOverviewContract) {
            view.showVisitorsResult(result)
        }
    }

    /**
     * Has no arguments, and its class differs from HideProgressCommand's, so one of each can sit
     * in the queue in last-called order.
     */
    inner class ShowProgressCommand : ViewCommand<VisitorsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VisitorsOverviewContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<VisitorsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VisitorsOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand( val error: String) : ViewCommand<VisitorsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VisitorsOverviewContract) {
            view.showError(error)
        }
    }

    /**
     * This command overrides the contract's default strategy, matching the SkipStrategy on
     * dateSet. The year and month strings are passed back unchanged.
     */
    inner class DateSetCommand(val year: String, val month: String) : ViewCommand<VisitorsOverviewContract>("dateSet", SkipStrategy::class.java) {
        override fun apply(view: VisitorsOverviewContract) {
            view.dateSet(year, month)
        }
    }
}
