/*
 * Moxy view-state proxy for SuncreamCalendarContract. Each method wraps its arguments in a
 * ViewCommand and records it in viewCommands. It then forwards the call to every attached view and
 * marks the command applied. Since every command uses AddToEndSingleStrategy, a view that attaches
 * later gets only the newest command of each name. The inner command classes hold the arguments
 * and call the matching view method again in apply.
 */
package link.admin_side.daily.sun_cream.calendar

import link.admin_side.daily.sun_cream.data.Child

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `SuncreamCalendarContract$$State` : MvpViewState<SuncreamCalendarContract>(),
    SuncreamCalendarContract {
    override fun showResult(child: Child) {
        val command = ShowResultCommand(child)
        // Recording comes first, so the command is stored even when no view is attached; the early
        // return then skips delivery and leaves it for replay on attach.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showResult(child)
        // afterApply runs only after all views got the call.
        viewCommands.afterApply(command)
    }

    override fun onRecordAdded(models: Any) {
        val command = OnRecordAddedCommand(models)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.onRecordAdded(models)
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress have different command names, so both can stay stored; replay
     * order follows the most recent call, so the last state wins.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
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

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * The name "showError" is the key the strategy uses to replace an earlier error command.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<SuncreamCalendarContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SuncreamCalendarContract) {
            contract.showError(error)
        }
    }

    inner class HideProgressCommand :
        ViewCommand<SuncreamCalendarContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SuncreamCalendarContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<SuncreamCalendarContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SuncreamCalendarContract) {
            contract.showProgress()
        }
    }

    /**
     * The payload is typed Any, so it is passed to the view as is.
     */
    inner class OnRecordAddedCommand(val models: Any) :
        ViewCommand<SuncreamCalendarContract>(
            "onRecordAdded",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: SuncreamCalendarContract) {
            contract.onRecordAdded(models)
        }
    }

    inner class ShowResultCommand(val child: Child) :
        ViewCommand<SuncreamCalendarContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SuncreamCalendarContract) {
            contract.showResult(child)
        }
    }
}
