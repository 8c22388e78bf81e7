/*
 * Records each view call as a command and relays it to any attached views. Every method follows
 * the same steps. It builds a command holding the arguments and passes it to
 * viewCommands.beforeApply so the strategy can queue it. It returns early when no view is attached
 * and otherwise calls the same method on each attached view before calling afterApply. The inner
 * command classes replay their stored call in apply when Moxy restores state to a newly attached
 * view. Each command is registered under its method's name with AddToEndSingleStrategy.
 */
package link.parent_side.children.auth

import link.admin_side.parent.auth.data.AuthChildrenItems
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `ParentAuthChildrenOverviewView$$State` : MvpViewState<ParentAuthChildrenOverviewView>(), ParentAuthChildrenOverviewView {

    override fun showViewProgressDialog() {
        val command = ShowViewProgressDialogCommand()
        // beforeApply comes before the hasNotView check, so a command issued while no view is
        // attached is still queued and can be replayed later.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showViewProgressDialog()
        }

        // afterApply is reached only when at least one view was present.
        viewCommands.afterApply(command)
    }

    override fun hideViewProgressDialog() {
        val command = HideViewProgressDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideViewProgressDialog()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(localizedMessage: String?) {
        // A null message is stored and replayed as null.
        val command = ShowErrorCommand(localizedMessage)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(localizedMessage)
        }

        viewCommands.afterApply(command)
    }

    override fun showAuthorizedPersons(list: List<AuthChildrenItems.AuthChildrenItem>) {
        // The command keeps this list reference and hands the same list to each view it is
        // replayed to.
        val command = ShowAuthorizedPersonsCommand(list)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAuthorizedPersons(list)
        }

        viewCommands.afterApply(command)
    }

    // ******************* ShowViewProgressDialogCommand **************

    inner class ShowViewProgressDialogCommand : ViewCommand<ParentAuthChildrenOverviewView>("showViewProgressDialog", AddToEndSingleStrategy::class.java) {

        /**
         * Used for replay: it repeats the original call on the view being restored.
         */
        override fun apply(view: ParentAuthChildrenOverviewView) {
            view.showViewProgressDialog()
        }
    }

    // ******************* HideViewProgressDialogCommand **************

    inner class HideViewProgressDialogCommand : ViewCommand<ParentAuthChildrenOverviewView>("hideViewProgressDialog", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ParentAuthChildrenOverviewView) {
            view.hideViewProgressDialog()
        }
    }

    // ******************* ShowErrorCommand **************

    inner class ShowErrorCommand(val localizedMessage: String?) : ViewCommand<ParentAuthChildrenOverviewView>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ParentAuthChildrenOverviewView) {
            view.showError(localizedMessage)
        }
    }

    // ******************* ShowAuthorizedPersonsCommand **************

    inner class ShowAuthorizedPersonsCommand(val list: List<AuthChildrenItems.AuthChildrenItem>) :
            ViewCommand<ParentAuthChildrenOverviewView>("showAuthorizedPersons", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ParentAuthChildrenOverviewView) {
            view.showAuthorizedPersons(list)
        }
    }
}
