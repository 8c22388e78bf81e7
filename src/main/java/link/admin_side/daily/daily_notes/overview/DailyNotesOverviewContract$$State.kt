/*
 * Moxy view state for the daily notes overview contract. Each call is wrapped in a command and
 * registered with viewCommands.beforeApply, then forwarded to every attached view, after which
 * afterApply is called. Commands are stored even when no view is attached, so a view that attaches
 * later can be brought up to date. Every command uses AddToEndSingleStrategy with its method name
 * as tag, so the queue keeps only the latest command per method.
 */
package link.admin_side.daily.daily_notes.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `DailyNotesOverviewContract$$State` : MvpViewState<DailyNotesOverviewContract>(), DailyNotesOverviewContract {

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        // With no view attached the command stays queued from beforeApply, and afterApply is
        // skipped.
        if (hasNotView()) return
        for (contract in views) contract.showProgress()
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.hideProgress()
        viewCommands.afterApply(command)
    }

    override fun showResult(result: String?) {
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // A null result is passed on unchanged to each view.
        for (contract in views) contract.showResult(result)
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showError(error)
        viewCommands.afterApply(command)
    }

    override fun deleteItem(result: String, id: String) {
        val command = DeleteItemCommand(result, id)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // Both the result and the id travel with the command so a replay repeats the same call.
        for (contract in views) contract.deleteItem(result, id)
        viewCommands.afterApply(command)
    }
    /**
     * The tag "showError" is what the strategy uses to find and replace an earlier error command.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<DailyNotesOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesOverviewContract) {
           contract.showError(error)
        }
    }
    inner class HideProgressCommand : ViewCommand<DailyNotesOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesOverviewContract) {
            contract.hideProgress()
        }
    }
    inner class ShowProgressCommand : ViewCommand<DailyNotesOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesOverviewContract) {
            contract.showProgress()
        }
    }
    /**
     * The stored result, possibly null, is replayed verbatim to a view that attaches later.
     */
    inner class ShowResultCommand(val result: String?) : ViewCommand<DailyNotesOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesOverviewContract) {
            contract.showResult(result)
        }
    }
    inner class DeleteItemCommand(val result: String, val id: String) : ViewCommand<DailyNotesOverviewContract>("deleteItem", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesOverviewContract) {
            contract.deleteItem(result, id)
        }
    }
}
