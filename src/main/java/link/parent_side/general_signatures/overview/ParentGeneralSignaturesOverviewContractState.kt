/*
 * Stands between the presenter and the activity for every contract method. Each call is wrapped in
 * a command that stores its arguments, recorded in viewCommands, and then forwarded to every
 * attached view. When no view is attached, the method returns after recording, so the command can
 * be replayed once a view attaches. All four commands use AddToEndSingleStrategy, so only the
 * latest command of each kind is kept: two showResult calls leave just the second list for replay.
 */
package link.parent_side.general_signatures.overview

import link.parent_side.general_signatures.overview.models.SignatureItem

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ParentGeneralSignaturesOverviewContract$$State` : MvpViewState<ParentGeneralSignaturesOverviewContract>(), ParentGeneralSignaturesOverviewContract {

    override fun showResult(signaturesList: List<SignatureItem>) {
        val command = ShowResultCommand(signaturesList)
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, so the recorded command stays in place for replay.
        if (hasNotView()) return
        for (view in views) {
            view.showResult(signaturesList)
        }
        viewCommands.afterApply(command)
    }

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

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the list so that a later replay applies the same data the presenter sent.
     */
    inner class ShowResultCommand(val signaturesList: List<SignatureItem>): ViewCommand<ParentGeneralSignaturesOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentGeneralSignaturesOverviewContract) {
            view.showResult(signaturesList)
        }
    }

    inner class ShowProgressCommand: ViewCommand<ParentGeneralSignaturesOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentGeneralSignaturesOverviewContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand: ViewCommand<ParentGeneralSignaturesOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentGeneralSignaturesOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String): ViewCommand<ParentGeneralSignaturesOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentGeneralSignaturesOverviewContract) {
            view.showError(error)
        }
    }
}
