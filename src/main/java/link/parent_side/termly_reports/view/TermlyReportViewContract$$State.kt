/*
 * Records each call on TermlyReportViewContract as a Moxy ViewCommand and forwards it to every
 * attached view. Each override creates a command and passes it to viewCommands.beforeApply so it
 * is kept for replay. It returns early when no view is attached, and otherwise calls the same
 * method on each view and then afterApply. All five commands use AddToEndSingleStrategy, so only
 * the latest call of each kind is re-applied when a view attaches again.
 */
package link.parent_side.termly_reports.view

import link.parent_side.termly_reports.view.model.TermlyReportViewModel

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `TermlyReportViewContract$$State` : MvpViewState<TermlyReportViewContract>(),
    TermlyReportViewContract {
    /**
     * The command is stored before the hasNotView check, so a result sent while no view is
     * attached is still shown once one attaches. In that case afterApply is skipped.
     */
    override fun showResult(termlyReport: TermlyReportViewModel?) {
        val command: ViewCommand<TermlyReportViewContract> =
            ShowResultCommand(termlyReport)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showResult(termlyReport)
        }
        viewCommands.afterApply(command)
    }

    override fun showFeedbackResult() {
        val command: ViewCommand<TermlyReportViewContract> =
            ShowFeedbackResultCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showFeedbackResult()
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command: ViewCommand<TermlyReportViewContract> =
            ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command: ViewCommand<TermlyReportViewContract> =
            HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command: ViewCommand<TermlyReportViewContract> =
            ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the report, which may be null, so the same value can be re-applied to a view that
     * attaches later.
     */
    inner class ShowResultCommand internal constructor(val termlyReport: TermlyReportViewModel?) :
        ViewCommand<TermlyReportViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        public override fun apply(view: TermlyReportViewContract) {
            view.showResult(termlyReport)
        }
    }

    inner class ShowFeedbackResultCommand internal constructor() : ViewCommand<TermlyReportViewContract>(
        "showFeedbackResult",
        AddToEndSingleStrategy::class.java
    ) {
        public override fun apply(view: TermlyReportViewContract) {
            view.showFeedbackResult()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<TermlyReportViewContract>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        public override fun apply(view: TermlyReportViewContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand internal constructor() : ViewCommand<TermlyReportViewContract>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        public override fun apply(view: TermlyReportViewContract) {
            view.hideProgress()
        }
    }

    /**
     * Keeps the error text for replay; under this strategy a later error replaces an earlier one
     * in the stored queue.
     */
    inner class ShowErrorCommand internal constructor(val error: String) :
        ViewCommand<TermlyReportViewContract>("showError", AddToEndSingleStrategy::class.java) {
        public override fun apply(view: TermlyReportViewContract) {
            view.showError(error)
        }
    }
}
