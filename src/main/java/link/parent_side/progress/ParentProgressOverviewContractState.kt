/*
 * Stands between the presenter and its views. Each contract method wraps its call in a command,
 * records it in viewCommands, forwards it to every attached view, then marks it applied. The inner
 * command classes carry the arguments so that apply can replay a call on a view that attaches
 * later. All of them use AddToEndSingleStrategy, so the queue keeps only the latest command of
 * each class, moved to the end.
 */
package link.parent_side.progress

import link.parent_side.progress.model.ProgressChildItem

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ParentProgressOverviewContract$$State` : MvpViewState<ParentProgressOverviewContract>(),
        ParentProgressOverviewContract {

    override fun showProgress() {
        val command = ShowProgressCommand()
        // Recording comes before the view check, so a call made while no view is attached is still
        // kept for later replay; the early return then skips afterApply.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showProgress()
        }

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

    override fun showRegisterAcceptDialog() {
        val command = ShowRegisterAcceptDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showRegisterAcceptDialog()
        }

        viewCommands.afterApply(command)
    }

    override fun showProgressList(list: List<ProgressChildItem.ProgressChildItemInner>) {
        // The command keeps a reference to the list passed in, so a replay shows that same list
        // object.
        val command = ShowProgressListCommand(list)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showProgressList(list)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressListCommand(
        val result: List<ProgressChildItem.ProgressChildItemInner>
    ) : ViewCommand<ParentProgressOverviewContract>("showProgressList",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ParentProgressOverviewContract) {
            contract.showProgressList(result)
        }
    }

    inner class ShowRegisterAcceptDialogCommand :
            ViewCommand<ParentProgressOverviewContract>("showRegisterAcceptDialog",
                    AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ParentProgressOverviewContract) {
            contract.showRegisterAcceptDialog()
        }
    }

    /**
     * Show and hide are separate classes, so both can sit in the queue at once: hide then show
     * leaves the queue as hide, show, and a newly attached view ends with the indicator visible.
     */
    inner class HideProgressCommand :
            ViewCommand<ParentProgressOverviewContract>(
                    "hideProgress", AddToEndSingleStrategy::class
                    .java) {
        override fun apply(
                contract: ParentProgressOverviewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<ParentProgressOverviewContract>(
            "showProgress", AddToEndSingleStrategy::class
            .java) {
        override fun apply(
                contract: ParentProgressOverviewContract) {
            contract.showProgress()
        }
    }
}
