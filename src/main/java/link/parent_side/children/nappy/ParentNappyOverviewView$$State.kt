/*
 * Records and forwards calls on ParentNappyOverviewView so that a view attached later can be
 * brought up to date. Each override wraps its arguments in a command and registers it with
 * viewCommands.beforeApply. It then calls the same method on every attached view and finishes with
 * afterApply. The inner command classes repeat the call through apply when the stored queue is
 * replayed to a newly attached view.
 */
package link.parent_side.children.nappy

import link.admin_side.daily.nappies.data.NappyChildrenItems
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ParentNappyOverviewView$$State` : MvpViewState<ParentNappyOverviewView>(), ParentNappyOverviewView {
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        // With no view attached, beforeApply has already recorded the command but afterApply is
        // skipped; the stored command is replayed through its apply method once a view attaches.
        if (hasNotView())
            return

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String?) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }


    override fun showResult(list: List<NappyChildrenItems.NappyChildrenItem>) {
        val command = ShowResultCommand(list)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views) {
            view.showResult(list)
        }

        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the latest command with a given tag, so repeated calls to
     * one method leave a single entry in the queue.
     */
    inner class ShowProgressCommand : ViewCommand<ParentNappyOverviewView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentNappyOverviewView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<ParentNappyOverviewView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentNappyOverviewView) {
            view.hideProgress()
        }
    }

    /**
     * The error text is held in the command so that a replay shows the same message.
     */
    inner class ShowErrorCommand(val error: String?) : ViewCommand<ParentNappyOverviewView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentNappyOverviewView) {
            view.showError(error)
        }
    }



    inner class ShowResultCommand(val list: List<NappyChildrenItems.NappyChildrenItem>) : ViewCommand<ParentNappyOverviewView>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentNappyOverviewView) {
            view.showResult(list)
        }
    }

}
