/*
 * Moxy view state for RegularVisitorsOverviewContract. Each contract method wraps its arguments in
 * a ViewCommand, records it with viewCommands.beforeApply, forwards the call to every attached
 * view, then calls afterApply. When no view is attached, the method returns after recording, so
 * the command waits in the queue and Moxy replays it through its apply method once a view
 * attaches. All commands use AddToEndSingleStrategy, so a new command replaces any queued command
 * of the same class.
 */
package link.admin_side.settings.visitors.regular.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `RegularVisitorsOverviewContract$$State` : MvpViewState<RegularVisitorsOverviewContract>(), RegularVisitorsOverviewContract {

    /**
     * The result string is kept in the command, so a view that attaches later receives only the
     * latest result; earlier queued results of this type are dropped by the strategy.
     */
    override fun showVisitorsResult(response: String) {
        val notes = ShowVisitorsResultCommand(response)
        viewCommands.beforeApply(notes)

        // Returning here also skips afterApply, and the command stays queued for replay when a
        // view attaches.
        if (hasNotView()) {
            return
        }

        // The !! relies on views holding non-null entries once hasNotView has returned false.
        for (view in views) {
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
     * Show and hide progress are separate command classes, so a later hideProgress does not remove
     * a queued showProgress; both replay in order, leaving the progress hidden.
     */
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
     * The tag string names the contract method and the strategy class fixes queue handling; apply
     * is what Moxy calls when replaying the stored command to a newly attached view.
     */
    inner class ShowDeleteErrorCommand(val error: String) : ViewCommand<RegularVisitorsOverviewContract>("showDeleteError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showDeleteError(error)
        }
    }

    inner class ShowDeleteResultCommand(val result: String) : ViewCommand<RegularVisitorsOverviewContract>("showDeleteResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showDeleteResult(result)
        }
    }

    inner class ShowVisitorsErrorCommand(val error: String) : ViewCommand<RegularVisitorsOverviewContract>("showVisitorsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showVisitorsError(error)
        }
    }

    inner class ShowVisitorsResultCommand(val result: String) : ViewCommand<RegularVisitorsOverviewContract>("showVisitorsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showVisitorsResult(result)
        }
    }

    inner class ShowProgressCommand : ViewCommand<RegularVisitorsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<RegularVisitorsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.hideProgress()
        }
    }

    /**
     * The message is captured at construction, so replay shows the text from the most recent
     * showError call.
     */
    inner class ShowErrorCommand( val error: String) : ViewCommand<RegularVisitorsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showError(error)
        }
    }
}
