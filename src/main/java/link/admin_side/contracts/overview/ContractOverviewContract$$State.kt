/*
 * Stands between the presenter and its views: each ContractOverviewContract call is wrapped in a
 * command, recorded in viewCommands, then applied to every attached view. Each command uses
 * AddToEndSingleStrategy, so only the latest command of each kind is kept, at the end of the
 * queue. A view that attaches later is therefore replayed the last result, progress state and
 * error rather than the full history. When no view is attached, the command is only recorded and
 * afterApply is skipped.
 */
package link.admin_side.contracts.overview

import link.admin_side.contracts.overview.data.ContractsResponse

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ContractOverviewContract$$State` : MvpViewState<ContractOverviewContract>(), ContractOverviewContract {
    /**
     * Every method below follows this order: record first, so the command survives with no view;
     * then deliver to each view in views; afterApply lets the strategy act after delivery.
     */
    override fun showResult(result: ContractsResponse?) {
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contractOverviewContract in views) {
            contractOverviewContract.showResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showDefaultContractsResult(result: ContractsResponse?) {
        val command = ShowDefaultContractsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contractOverviewContract in views) {
            contractOverviewContract.showDefaultContractsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showDeleteSuccess() {
        val command = ShowDeleteSuccessCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contractOverviewContract in views) {
            contractOverviewContract.showDeleteSuccess()
        }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress are different command kinds, so both stay queued. After
     * showProgress then hideProgress, the queue ends with hideProgress, and a replay leaves the
     * view hidden.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contractOverviewContract in views) {
            contractOverviewContract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contractOverviewContract in views) {
            contractOverviewContract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(errorMessage: String) {
        val command = ShowErrorCommand(errorMessage)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contractOverviewContract in views) {
            contractOverviewContract.showError(errorMessage)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the message so it can be replayed to a view that attaches later. The first constructor
     * argument is the command's tag and the second selects the queueing strategy.
     */
    inner class ShowErrorCommand(val error: String)
        : ViewCommand<ContractOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpViewContract: ContractOverviewContract) {
            mvpViewContract.showError(error)
        }
    }

    inner class HideProgressCommand
        : ViewCommand<ContractOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpViewContract: ContractOverviewContract) {
            mvpViewContract.hideProgress()
        }
    }

    inner class ShowProgressCommand
        : ViewCommand<ContractOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpViewContract: ContractOverviewContract) {
            mvpViewContract.showProgress()
        }
    }

    inner class ShowDeleteSuccessCommand : ViewCommand<ContractOverviewContract>("showDeleteSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpViewContract: ContractOverviewContract) {
            mvpViewContract.showDeleteSuccess()
        }
    }

    /**
     * This is a separate class from ShowResultCommand, so the default list and the full list are
     * kept side by side and neither replaces the other on replay.
     */
    inner class ShowDefaultContractsResultCommand(val result: ContractsResponse?)
        : ViewCommand<ContractOverviewContract>("showDefaultContractsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpViewContract: ContractOverviewContract) {
            mvpViewContract.showDefaultContractsResult(result)
        }
    }

    /**
     * A null result is stored and replayed as null, so views must accept it.
     */
    inner class ShowResultCommand(val result: ContractsResponse?)
        : ViewCommand<ContractOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpViewContract: ContractOverviewContract) {
            mvpViewContract.showResult(result)
        }
    }
}
