/*
 * Records each view call as a command and forwards it to every attached view, so that a view
 * attaching later gets the saved commands replayed. Every method follows the same order: build the
 * command, hand it to the queue before applying, return early if no view is attached, call each
 * view, then notify the queue after applying. Each inner command class keeps the call's arguments
 * so it can repeat that one call on a given view.
 */
package link.admin_side.signatures_required.view

import link.admin_side.signatures_required.view.data.SignaturesRequiredViewData

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `SignatureRequiredViewContract$$State` : MvpViewState<SignatureRequiredViewContract>(), SignatureRequiredViewContract {

    override fun showResult(result: SignaturesRequiredViewData?) {
        val command = ShowResultCommand(result)
        // Queued before the no-view check, so the result is kept for replay even when no view is
        // attached yet.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showResult(result)
        }
        viewCommands.afterApply(command)

    }

    /**
     * Stores the possibly null result as given, so a replay passes the same null or value to the
     * view.
     */
    inner class ShowResultCommand(val result: SignaturesRequiredViewData?) :
        ViewCommand<SignatureRequiredViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredViewContract?) {
            contract!!.showResult(result)
        }
    }

    /**
     * A new progress command replaces only an earlier progress command; a saved hide, result or
     * error command stays in the queue.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand :
        ViewCommand<SignatureRequiredViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredViewContract?) {
            contract!!.showProgress()
        }
    }
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand :
        ViewCommand<SignatureRequiredViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredViewContract?) {
            contract!!.hideProgress()
        }
    }
    /**
     * Under the single-latest strategy a new error replaces only a previously saved error, not a
     * saved result or progress command.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<SignatureRequiredViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredViewContract?) {
            contract!!.showError(error)
        }
    }

}
