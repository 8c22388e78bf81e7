/*
 * Records each ContractView call as a command and forwards it to the attached views. Each method
 * first hands its command to viewCommands.beforeApply and returns early when no view is attached.
 * Otherwise it calls the same method on every view, then calls afterApply. All commands use
 * AddToEndSingleStrategy, so the queue keeps only the latest call per method, and a view that
 * attaches later gets those calls replayed through each command's apply.
 */
package link.admin_side.contracts.view

import link.admin_side.contracts.view.data.ContractSignedModel
import link.admin_side.contracts.view.data.ContractViewModel

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ContractView$$State`: MvpViewState<ContractView>(), ContractView {

    /**
     * Example: two showResult calls while no view is attached leave only the second result queued,
     * and that is what a reattaching view receives.
     */
    override fun showResult(result: ContractViewModel?) {
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)

        // Returning here after beforeApply keeps the command queued even though nothing is shown
        // yet.
        if (hasNotView()) return

        for (view in views)
            view!!.showResult(result)

        viewCommands.afterApply(command)
    }

    /**
     * Captures the argument at call time so a replay passes the same value the original call had.
     */
    inner class ShowResultCommand(val result: ContractViewModel?): ViewCommand<ContractView>("showResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ContractView) {
            view.showResult(result)
        }
    }

    /**
     * Sign errors use the same single-slot strategy, so an older queued sign error is dropped when
     * a new one arrives.
     */
    override fun showSignError(error: String) {
        val command = ShowSignErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views)
            view!!.showSignError(error)

        viewCommands.afterApply(command)
    }

    inner class ShowSignErrorCommand(val error: String): ViewCommand<ContractView>("showSignError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ContractView) {
            view.showSignError(error)
        }
    }

    override fun showSignResult(signedModel: ContractSignedModel?) {
        val command = ShowSignResultCommand(signedModel)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views)
            view!!.showSignResult(signedModel)

        viewCommands.afterApply(command)
    }

    inner class ShowSignResultCommand(val signedModel: ContractSignedModel?): ViewCommand<ContractView>("showSignResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ContractView) {
            view.showSignResult(signedModel)
        }
    }

    /**
     * Commands without arguments still go through the queue, so a view that attaches later also
     * learns that the signature was deleted.
     */
    override fun showDeleteSignatureResult() {
        val command = ShowDeleteSignatureResultCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views)
            view!!.showDeleteSignatureResult()

        viewCommands.afterApply(command)
    }

    inner class ShowDeleteSignatureResultCommand: ViewCommand<ContractView>("showDeleteSignatureResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ContractView) {
            view.showDeleteSignatureResult()
        }
    }

    /**
     * showProgress and hideProgress are separate commands, so the queue can hold one of each, and
     * a replay delivers them in the order they were last called.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views)
            view!!.showProgress()

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand: ViewCommand<ContractView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ContractView) {
            view.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views)
            view!!.hideProgress()

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand: ViewCommand<ContractView>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ContractView) {
            view.hideProgress()
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views)
            view!!.showError(error)

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String): ViewCommand<ContractView>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ContractView) {
            view.showError(error)
        }
    }

}
