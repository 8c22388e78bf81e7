/*
 * Implements ContractManageView as a Moxy view state that records each call as a command and
 * forwards it to every attached view. Each method builds a command and passes it to
 * viewCommands.beforeApply so the strategy can queue it. It then returns early if no view is
 * attached; otherwise it calls the same method on each view, then afterApply. Queued commands are
 * replayed through their apply methods when a view attaches, so each inner command class must call
 * the matching view method with the argument it captured.
 */
package link.admin_side.contracts.manage

import link.admin_side.contracts.manage.data.ContractManageResponse
import link.admin_side.contracts.manage.data.DatasetsResponse
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ContractManageView$$State` : MvpViewState<ContractManageView>(), ContractManageView {

    override fun showResult(result: ContractManageResponse?) {
        val command = ShowResultCommand(result)
        // Under AddToEndSingleStrategy, an earlier queued command of the same class is dropped and
        // this one is appended, so only the latest showResult is replayed.
        viewCommands.beforeApply(command)
        // Returning before afterApply leaves the command queued, so a view that attaches later
        // still receives it.
        if (hasNotView()) return
        for (view in views) {
            view.showResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The captured result is exactly what a reattaching view gets; a null result is replayed as
     * null.
     */
    inner class ShowResultCommand(val result: ContractManageResponse?) : ViewCommand<ContractManageView>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showResult(result)
        }
    }

    override fun showSaveResult() {
        val command = ShowSaveResultCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showSaveResult()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowSaveResultCommand : ViewCommand<ContractManageView>("showSaveResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showSaveResult()
        }
    }

    override fun showAdminsResult(dataset: DatasetsResponse?) {
        val command = ShowAdminsResultCommand(dataset)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showAdminsResult(dataset)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val dataset: DatasetsResponse?) : ViewCommand<ContractManageView>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showAdminsResult(dataset)
        }
    }

    override fun showAdminsError() {
        val command = ShowAdminsErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showAdminsError()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsErrorCommand : ViewCommand<ContractManageView>("showAdminsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showAdminsError()
        }
    }

    /**
     * If showProgress, hideProgress and showProgress run while no view is attached, the first
     * showProgress is removed and replay runs hideProgress then showProgress, leaving progress
     * shown.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<ContractManageView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showProgress()
        }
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

    inner class HideProgressCommand : ViewCommand<ContractManageView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.hideProgress()
        }
    }

    /**
     * The error text is captured, so a view that attaches later is shown the most recent error
     * message.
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

    inner class ShowErrorCommand(val error: String) : ViewCommand<ContractManageView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showError(error)
        }
    }

}
