/*
 * Records each InvoiceViewContract call as a Moxy command and forwards it to the attached views,
 * so a view that attaches or re-attaches later receives the latest state. Each method queues its
 * command with beforeApply and returns early when no view is attached; otherwise it calls the same
 * method on every view and then afterApply. All seven commands use AddToEndSingleStrategy, so the
 * queue keeps one entry per command kind. Two confirmSuccess calls leave only the second, while
 * confirmError and confirmSuccess are separate kinds and can both be replayed.
 */
package link.parent_side.invoices.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `InvoiceViewContract$$State` : MvpViewState<InvoiceViewContract>(), InvoiceViewContract {

    override fun showInvoiceError(error: String) {
        val command = ShowInvoiceErrorCommand(error)
        viewCommands.beforeApply(command)

        // Returning here keeps the queued command for replay but skips afterApply.
        if (hasNotView()) return

        for (view in views){
            view.showInvoiceError(error)
        }

        viewCommands.afterApply(command)
    }

    override fun showInvoiceSuccess(result: String?) {
        // A null result is queued and forwarded as it is; nothing here puts a default in its
        // place.
        val command = ShowInvoiceSuccessCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.showInvoiceSuccess(result)
        }

        viewCommands.afterApply(command)
    }

    override fun confirmError(error: String) {
        val command = ConfirmErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.confirmError(error)
        }

        viewCommands.afterApply(command)
    }

    override fun confirmSuccess(result: String?) {
        // The command is queued before dispatch, so a confirmation that finishes while the screen
        // is detached still reaches it on attach.
        val command = ConfirmSuccessCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.confirmSuccess(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        // Every attached view receives the call, not only the most recent one.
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
     * Replays the generic showError, which InvoiceViewContract inherits from BaseOverviewContract.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<InvoiceViewContract>(
            "showError", AddToEndSingleStrategy::class.java){

        override fun apply(view: InvoiceViewContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<InvoiceViewContract>(
            "hideProgress", AddToEndSingleStrategy::class.java){

        override fun apply(view: InvoiceViewContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<InvoiceViewContract>(
            "showProgress", AddToEndSingleStrategy::class.java){

        override fun apply(view: InvoiceViewContract) {
            view.showProgress()
        }
    }

    /**
     * Keeps the nullable confirmation result, so a replay passes the same value, null included.
     */
    inner class ConfirmSuccessCommand(val result: String?) : ViewCommand<InvoiceViewContract>(
            "confirmSuccess", AddToEndSingleStrategy::class.java){

        override fun apply(view: InvoiceViewContract) {
            view.confirmSuccess(result)
        }
    }

    inner class ConfirmErrorCommand(val error: String) : ViewCommand<InvoiceViewContract>(
            "confirmError", AddToEndSingleStrategy::class.java){

        override fun apply(view: InvoiceViewContract) {
            view.confirmError(error)
        }
    }

    /**
     * Replays the invoice result; because it is a different class from ShowInvoiceErrorCommand, a
     * later success does not remove an earlier queued error.
     */
    inner class ShowInvoiceSuccessCommand(val result: String?) : ViewCommand<InvoiceViewContract>(
            "showInvoiceSuccess", AddToEndSingleStrategy::class.java){

        override fun apply(view: InvoiceViewContract) {
            view.showInvoiceSuccess(result)
        }
    }

    inner class ShowInvoiceErrorCommand(val error: String) : ViewCommand<InvoiceViewContract>(
            "showInvoiceError", AddToEndSingleStrategy::class.java){

        override fun apply(view: InvoiceViewContract) {
            view.showInvoiceError(error)
        }
    }
}
