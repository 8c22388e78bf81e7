/*
 * Moxy view state for the overview contract: each call is wrapped in a command, recorded in the
 * command queue, then forwarded to every attached view. Because all four commands use
 * AddToEndSingleStrategy, the queue keeps only the latest call of each kind. A view attached later
 * is therefore replayed the last result, progress and error calls.
 */
package link.parent_side.termly_reports.overview

import link.parent_side.termly_reports.overview.model.TermlyReportOverviewItem

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `TermlyReportsOverviewContract$$State` : MvpViewState<TermlyReportsOverviewContract>(), TermlyReportsOverviewContract {

    override fun showResult(termlyItems: MutableList<TermlyReportOverviewItem>?) {
        val command = ShowResultCommand(termlyItems)
        // The command is recorded before the view check, so calls made while no view is attached
        // are still kept for replay.
        viewCommands.beforeApply(command)

        // With no attached view, the call stops here and afterApply is skipped.
        if (hasNotView()) return

        for (it in views) {
            it.showResult(termlyItems)
        }

        // afterApply runs only after the call has reached the attached views.
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (it in views) {
            it.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (it in views) {
            it.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (it in views) {
            it.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The list reference is held as given, so a replay shows the same list object the presenter
     * passed.
     */
    inner class ShowResultCommand(@JvmField val termlyItems: MutableList<TermlyReportOverviewItem>?) : ViewCommand<TermlyReportsOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(it: TermlyReportsOverviewContract) {
            it.showResult(termlyItems)
        }
    }

    inner class ShowProgressCommand : ViewCommand<TermlyReportsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(it: TermlyReportsOverviewContract) {
            it.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<TermlyReportsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(it: TermlyReportsOverviewContract) {
            it.hideProgress()
        }
    }

    inner class ShowErrorCommand(@JvmField val error: String) : ViewCommand<TermlyReportsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(it: TermlyReportsOverviewContract) {
            it.showError(error)
        }
    }
}
