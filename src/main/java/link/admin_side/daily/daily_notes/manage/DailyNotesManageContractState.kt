/*
 * Holds the view state for the note-management screen: its own three result callbacks plus the
 * progress and error calls it implements from the base contract. Every method follows one pattern:
 * build a command, queue it, stop if no view is attached, otherwise call every attached view and
 * then notify the queue. A view that attaches later replays the queued commands, so the screen can
 * restore its last notes, helpers and result.
 */
package link.admin_side.daily.daily_notes.manage

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `DailyNotesManageContract$$State` : MvpViewState<DailyNotesManageContract>(), DailyNotesManageContract {

    override fun showResult(result: String) {

        val command = ShowResultCommand(result)
        // Queued before the view check, so a result produced while the screen is detached is kept;
        // AddToEndSingleStrategy drops any earlier ShowResultCommand first.
        this.viewCommands.beforeApply(command)
        // hasNotView is true when no view is attached; the call then stays only in the queue until
        // the next attach.
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract!!.showResult(result)
        }
        // afterApply lets the strategy adjust the queue once the call has been delivered; it is
        // skipped on the early-return path.
        this.viewCommands.afterApply(command)
    }

    override fun showNotes(result: String) {

        // Calling showNotes twice leaves only the second string queued, so a view that reattaches
        // sees only the latest list.
        val command = ShowNotesCommand(result)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract!!.showNotes(result)
        }
        this.viewCommands.afterApply(command)
    }

    override fun showHelpers(result: String) {

        val command = ShowHelpersCommand(result)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract!!.showHelpers(result)
        }
        this.viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract!!.showProgress()
        }
        this.viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract!!.hideProgress()
        }
        this.viewCommands.afterApply(command)
    }

    /**
     * Unlike the note-add state, the error text here is non-null.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract!!.showError(error)
        }
        this.viewCommands.afterApply(command)
    }

    /**
     * Each command keeps its argument so that replay passes exactly the value first given.
     */
    inner class ShowErrorCommand internal constructor(val error: String) : ViewCommand<DailyNotesManageContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: DailyNotesManageContract) {
            contract.showError(this.error)
        }
    }

    inner class HideProgressCommand internal constructor() : ViewCommand<DailyNotesManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: DailyNotesManageContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<DailyNotesManageContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: DailyNotesManageContract) {
            contract.showProgress()
        }
    }

    /**
     * The strategy matches queued entries by class when it replaces them, so showHelpers and
     * showNotes never displace each other.
     */
    inner class ShowHelpersCommand internal constructor(val result: String) : ViewCommand<DailyNotesManageContract>("showHelpers", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: DailyNotesManageContract) {
            contract.showHelpers(this.result)
        }
    }

    inner class ShowNotesCommand internal constructor(val result: String) : ViewCommand<DailyNotesManageContract>("showNotes", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: DailyNotesManageContract) {
            contract.showNotes(this.result)
        }
    }

    inner class ShowResultCommand internal constructor(val result: String) : ViewCommand<DailyNotesManageContract>("showResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: DailyNotesManageContract) {
            contract.showResult(this.result)
        }
    }
}
