/*
 * Stands between the presenter and the attached views. Each contract call is wrapped in a command,
 * recorded in the command queue, forwarded to every attached view, and then marked as applied. The
 * inner command classes repeat the same call on a view that attaches later. All four commands use
 * the single-per-kind strategy, so a new showResult replaces the earlier one in the queue instead
 * of stacking up.
 */
package link.admin_side.signatures_required.overview

import link.admin_side.signatures_required.overview.data.Room

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `SignatureRequiredOverviewContract$$State` : MvpViewState<SignatureRequiredOverviewContract>(), SignatureRequiredOverviewContract {
    override fun showResult(rooms: List<Room>?) {
        val command = ShowResultCommand(rooms)
        // beforeApply records the command first, so it is kept for replay even when no view is
        // attached and the method returns early.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showResult(rooms) }

        // afterApply lets the strategy act on the command after delivery; it is skipped when no
        // view was attached.
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the rooms reference so the same list can be shown to a view that attaches later.
     */
    inner class ShowResultCommand(val rooms: List<Room>?) :
        ViewCommand<SignatureRequiredOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignatureRequiredOverviewContract) {
            view.showResult(rooms)
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showProgress() }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<SignatureRequiredOverviewContract>("showProgress",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignatureRequiredOverviewContract) {
            view.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideProgress() }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<SignatureRequiredOverviewContract>("hideProgress",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignatureRequiredOverviewContract) {
            view.hideProgress()
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showError(error) }

        viewCommands.afterApply(command)
    }

    /**
     * Keeps the message so the error is also delivered to a view that attaches after the failure.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<SignatureRequiredOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignatureRequiredOverviewContract) {
            view.showError(error)
        }
    }
}
