/*
 * Sits between ContractViewPresenter and the attached ContractView screens. Each method wraps its
 * call in a command, passes it to viewCommands, forwards the call to every attached view, then
 * calls afterApply. Every command uses AddToEndSingleStrategy, so the queue holds only the latest
 * command of each kind. A view that attaches later has that queue replayed through each command's
 * apply.
 */
package link.parent_side.contracts.view

import link.parent_side.contracts.view.data.ContractSignedModel
import link.parent_side.contracts.view.data.ContractViewModel
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ContractView$$State` : MvpViewState<ContractView>(), ContractView {


    override fun showResult(model: ContractViewModel?) {
        val command = ShowResultCommand(model)
        // beforeApply runs before the view check so the command is queued even when no view is
        // attached. Under AddToEndSingleStrategy, an earlier showResult command is removed and
        // this one is added at the end.
        viewCommands.beforeApply(command)

        // With no view attached, the method returns here and skips afterApply. The command stays
        // queued for replay when a view attaches.
        if (hasNotView()) return

        for (view in views) {
            view.showResult(model)
        }
        viewCommands.afterApply(command)
    }

    override fun showSignError(s: String) {
        val command = ShowSignErrorCommand(s)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showSignError(s)
        }
        viewCommands.afterApply(command)
    }

    override fun showSignResult(model: ContractSignedModel?) {
        val command = ShowSignResultCommand(model)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showSignResult(model)
        }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress are separate kinds, so both can sit in the queue, ordered by
     * when each was last added. For example, show then hide replays as show, hide and leaves
     * progress hidden. A further show moves it to the end, so the replay leaves progress shown.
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

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(s: String) {
        val command = ShowErrorCommand(s)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showError(s)
        }
        viewCommands.afterApply(command)
    }


    /**
     * Each command keeps its argument and, in apply, repeats the matching ContractView call on a
     * view that attaches later.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<ContractView>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ContractView) {
            view.showError(error)
        }

    }

    inner class HideProgressCommand :
        ViewCommand<ContractView>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ContractView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<ContractView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ContractView) {
            view.showProgress()
        }
    }

    /**
     * A null signedModel is kept and replayed as null.
     */
    inner class ShowSignResultCommand(val signedModel: ContractSignedModel?) :
        ViewCommand<ContractView>("showSignResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.showSignResult(signedModel)
        }
    }

    inner class ShowSignErrorCommand(val error: String) :
        ViewCommand<ContractView>("showSignError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.showSignError(error)
        }
    }

    inner class ShowResultCommand(val result: ContractViewModel?) :
        ViewCommand<ContractView>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.showResult(result)
        }
    }
}
