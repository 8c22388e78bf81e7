/*
 * Acts as the presenter's viewState for RiskViewContract views. Each call is wrapped in a command
 * and recorded in a queue, then forwarded to every attached view. A view that attaches later
 * receives the kept showResult, progress and error commands replayed from that queue.
 */
package link.admin_side.risk_assessments.view

import link.admin_side.risk_assessments.data.RiskItem

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `RiskViewContract$$State` : MvpViewState<RiskViewContract>(), RiskViewContract {

    override fun showResult(item: RiskItem?) {
        val command = ShowResultCommand(item)
        // The command is recorded by its strategy even when no view is attached, which is what
        // lets a view attached later catch up.
        viewCommands.beforeApply(command)

        // With no view, the method returns here and the command stays queued until a view
        // attaches.
        if (hasNotView()) return

        for (view in views) {
            view.showResult(item)
        }
        // Runs only after every attached view has received the call, giving the strategy a chance
        // to update the queue.
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command: ShowProgressCommand = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command: HideProgressCommand = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command: ShowErrorCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The argument is stored so the command can be re-applied on reattach. The "showResult" tag
     * marks its kind for the single-per-kind strategy.
     */
    inner class ShowResultCommand(val riskItem: RiskItem?) : ViewCommand<RiskViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RiskViewContract?) {
            view!!.showResult(riskItem)
        }
    }

    inner class ShowProgressCommand : ViewCommand<RiskViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RiskViewContract?) {
            view!!.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<RiskViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RiskViewContract?) {
            view!!.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<RiskViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RiskViewContract?) {
            view!!.showError(error)
        }
    }
}
