/*
 * Stands between GeneralSignatureViewSignPresenter and its views: each contract call is wrapped in
 * a ViewCommand, recorded in viewCommands, then forwarded to every attached view. All commands use
 * AddToEndSingleStrategy, so the queue keeps only the newest command of each kind, and Moxy
 * replays that queue to a view that attaches later, such as after rotation. Every method follows
 * the same beforeApply, hasNotView, forEach, afterApply order.
 */
package link.admin_side.general_signatures.view

import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.general.models.BaseParent

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `GeneralSignaturesViewSignContract$$State` : MvpViewState<GeneralSignaturesViewSignContract>(), GeneralSignaturesViewSignContract {

    override fun showResult(signatureForm: GeneralSignatureViewModel) {
        val command = ShowResultCommand(signatureForm)
        // beforeApply must run before the hasNotView check; placed after the early return, it
        // would lose a form that arrives while the screen is detached.
        viewCommands.beforeApply(command)

        // With no view attached, the method stops here, but the command is already queued, so the
        // form appears once a view attaches.
        if (hasNotView()) return

        views.forEach { view ->
            view.showResult(signatureForm)
        }

        // afterApply is reached only when views were actually updated, since the early return
        // skips it.
        viewCommands.afterApply(command)
    }

    /**
     * Holds the form so that replay passes the same model to a reattached view; the tag
     * "showResult" names it in the queue.
     */
    inner class ShowResultCommand(val signatureForm: GeneralSignatureViewModel): ViewCommand<GeneralSignaturesViewSignContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GeneralSignaturesViewSignContract) {
            view.showResult(signatureForm)
        }
    }

    override fun showSignSuccess(signatureForm: GeneralSignatureViewModel) {
        val command = ShowSignSuccessCommand(signatureForm)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showSignSuccess(signatureForm)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Kept as a separate kind from ShowResultCommand, so a replay delivers both the last loaded
     * form and the last signing confirmation.
     */
    inner class ShowSignSuccessCommand(val signatureForm: GeneralSignatureViewModel): ViewCommand<GeneralSignaturesViewSignContract>("showSignSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GeneralSignaturesViewSignContract) {
            view.showSignSuccess(signatureForm)
        }
    }

    override fun showSignError(error: String) {
        val command = ShowSignErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showSignError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Only the latest sign error message survives in the queue; a new one replaces the previous.
     */
    inner class ShowSignErrorCommand(val error: String): ViewCommand<GeneralSignaturesViewSignContract>("showSignError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GeneralSignaturesViewSignContract) {
            view.showSignError(error)
        }
    }

    override fun showParentsResult(parents: List<BaseParent<*>>) {
        val command = ShowParentsResultCommand(parents)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showParentsResult(parents)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Replay hands a reattached view the list from the latest showParentsResult call.
     */
    inner class ShowParentsResultCommand(val parents: List<BaseParent<*>>) : ViewCommand<GeneralSignaturesViewSignContract>("showParentsResult", AddToEndSingleStrategy::class.java)  {
        override fun apply(view: GeneralSignaturesViewSignContract) {
            view.showParentsResult(parents)
        }
    }

    override fun showParentsError() {
        val command = ShowParentsErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showParentsError()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Carries no data; it stays queued so a reattached view again shows that the parents could not
     * be loaded.
     */
    inner class ShowParentsErrorCommand : ViewCommand<GeneralSignaturesViewSignContract>("showParentsError", AddToEndSingleStrategy::class.java)  {
        override fun apply(view: GeneralSignaturesViewSignContract) {
            view.showParentsError()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Progress commands are separate kinds, so both stay queued and replay in the order of their
     * latest calls: show, hide, show leaves hide then show, ending with progress visible.
     */
    inner class ShowProgressCommand : ViewCommand<GeneralSignaturesViewSignContract>("showProgress", AddToEndSingleStrategy::class.java)  {
        override fun apply(view: GeneralSignaturesViewSignContract) {
            view.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<GeneralSignaturesViewSignContract>("hideProgress", AddToEndSingleStrategy::class.java)  {
        override fun apply(view: GeneralSignaturesViewSignContract) {
            view.hideProgress()
        }
    }

    /**
     * An inherited contract method, recorded and delivered in the same order as the contract's own
     * methods.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<GeneralSignaturesViewSignContract>("showError", AddToEndSingleStrategy::class.java)  {
        override fun apply(view: GeneralSignaturesViewSignContract) {
            view.showError(error)
        }
    }
}
