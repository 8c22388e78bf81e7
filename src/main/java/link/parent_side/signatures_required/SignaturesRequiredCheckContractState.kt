/*
 * Relays each contract call to the attached views while recording it for replay. Every method
 * wraps its arguments in a command and hands it to viewCommands before any view is touched. It
 * then forwards the call to each view in views, and finally reports completion through afterApply.
 * The inner command classes hold the call's argument so the same call can be applied again to a
 * view that attaches later.
 */
package link.parent_side.signatures_required

import link.admin_side.signatures_required.overview.data.ChildSignaturesData

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `SignaturesRequiredCheckContract$$State` :  MvpViewState<SignaturesRequiredCheckContract>(), SignaturesRequiredCheckContract{
    override fun showProgress() {
        val command = ShowProgressCommand()
        // Recording comes first, so the call is queued even when no view is attached yet.
        viewCommands.beforeApply(command)

        // With no view attached, the method stops here and the queued command waits for the next
        // attach.
        if (hasNotView()) return

        for (contract in views) {
            contract.showProgress()
        }

        // Skipped on the early return above, so only a call that reached the views gets here.
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showSignaturesError(error: String) {
        val command = ShowSignaturesErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showSignaturesError(error)
        }

        viewCommands.afterApply(command)
    }

    override fun showSignaturesResult(data: ChildSignaturesData?) {
        val command = ShowSignaturesResultCommand(data)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showSignaturesResult(data)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The name and strategy class passed to ViewCommand identify this command, so
     * AddToEndSingleStrategy can find and replace an earlier one of the same kind.
     */
    inner class ShowSignaturesResultCommand(val signaturesData: ChildSignaturesData?) : ViewCommand<SignaturesRequiredCheckContract>("showSignaturesResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: SignaturesRequiredCheckContract) {
            t.showSignaturesResult(signaturesData)
        }
    }

    inner class ShowSignaturesErrorCommand(val error:String) : ViewCommand<SignaturesRequiredCheckContract>("showSignaturesError", AddToEndSingleStrategy::class.java) {
        override fun apply(t: SignaturesRequiredCheckContract) {
            t.showSignaturesError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<SignaturesRequiredCheckContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(t: SignaturesRequiredCheckContract) {
            t.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<SignaturesRequiredCheckContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(t: SignaturesRequiredCheckContract) {
            t.showProgress()
        }
    }
}
