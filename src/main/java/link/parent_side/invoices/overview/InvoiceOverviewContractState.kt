/*
 * Relays each InvoiceOverviewContract call to the attached views and records it as a command, so a
 * view that attaches later still receives it. Every method builds a command, queues it through
 * viewCommands.beforeApply, and calls the same method on each view in views when any are attached,
 * then calls afterApply. All commands use AddToEndSingleStrategy, so the queue keeps only the
 * latest command of each kind. A showProgress followed by hideProgress therefore leaves both
 * commands, once each, and they replay in that order.
 */
package link.parent_side.invoices.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `InvoiceOverviewContract$$State`: MvpViewState<InvoiceOverviewContract>(), InvoiceOverviewContract {

    override fun showChildListError(error: String) {
        val command = ShowChildListErrorCommand(error)
        // The command is queued before the view check, so an error raised while no view is
        // attached is still shown once one attaches.
        viewCommands.beforeApply(command)

        // With no attached view, afterApply is skipped and the command stays in the queue for
        // replay.
        if (hasNotView()) return

        for (view in views){
            view.showChildListError(error)
        }

        viewCommands.afterApply(command)
    }

    override fun showChildListSuccess(result: String) {
        val command = ShowChildListSuccessCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.showChildListSuccess(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Replays a stored showError on a view that attaches later, with the error string given when
     * the command was queued.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<InvoiceOverviewContract>(
            "showError", AddToEndSingleStrategy::class.java){

        override fun apply(view: InvoiceOverviewContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<InvoiceOverviewContract>(
            "hideProgress", AddToEndSingleStrategy::class.java){

        override fun apply(view: InvoiceOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<InvoiceOverviewContract>(
            "showProgress", AddToEndSingleStrategy::class.java){

        override fun apply(view: InvoiceOverviewContract) {
            view.showProgress()
        }
    }

    /**
     * Holds the result string so a replay shows the same success text.
     */
    inner class ShowChildListSuccessCommand(val result: String) : ViewCommand<InvoiceOverviewContract>(
            "showChildListSuccess", AddToEndSingleStrategy::class.java){

        override fun apply(view: InvoiceOverviewContract) {
            view.showChildListSuccess(result)
        }
    }

    inner class ShowChildListErrorCommand(val error: String) : ViewCommand<InvoiceOverviewContract>(
            "showChildListError", AddToEndSingleStrategy::class.java){

        override fun apply(view: InvoiceOverviewContract) {
            view.showChildListError(error)
        }
    }
}
