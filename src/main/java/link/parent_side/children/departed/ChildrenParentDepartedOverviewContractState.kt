/*
 * Moxy view state that sits between the presenter and the real views. Each method wraps its call
 * in a command and hands it to viewCommands before it does anything else, so the strategy can
 * queue the command even when no view is attached. It then forwards the call to every attached
 * view and calls afterApply. The inner command classes capture their arguments so a queued call
 * can later be replayed on a view.
 */
package link.parent_side.children.departed

import link.parent_side.children.departed.model.ChildrenParentDepartedItem

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ChildrenParentDepartedOverviewContract$$State` : MvpViewState<ChildrenParentDepartedOverviewContract>(), ChildrenParentDepartedOverviewContract {
    override fun showLeavingChildrenList(list: List<ChildrenParentDepartedItem>) {
        val command = ShowLeavingChildrenListCommand(list)
        viewCommands.beforeApply(command)
        // With no view attached, the command stays queued and is applied to the next view that
        // attaches.
        if (hasNotView()) return
        for (view in views) {
            view.showLeavingChildrenList(list)
        }
        viewCommands.afterApply(command)
    }

    override fun showDialogRegisterAccept() {
        val command = ShowDialogRegisterAcceptCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showDialogRegisterAccept()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowDialogRegisterAcceptCommand : ViewCommand<ChildrenParentDepartedOverviewContract>("showDialogRegisterAccept", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ChildrenParentDepartedOverviewContract) {
            mvpView.showDialogRegisterAccept()
        }
    }

    /**
     * The list is kept in the command so that a replay shows the same items that were originally
     * sent.
     */
    inner class ShowLeavingChildrenListCommand(val list: List<ChildrenParentDepartedItem>) : ViewCommand<ChildrenParentDepartedOverviewContract>("showLeavingChildrenList", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ChildrenParentDepartedOverviewContract) {
            mvpView.showLeavingChildrenList(list)
        }
    }

}
