/*
 * Stands between ParentProgressOverviewPresenter and any attached views, forwarding each call and
 * keeping it as a command for replay. Every method records its command with beforeApply before it
 * checks for views. So a call made while no view is attached is still queued, and it is applied
 * when a view attaches. afterApply runs only after live views have received the call.
 */
package link.parent_side.progress_new.overview

import link.admin_side.progress.progress_new.data.ProgressChild
import link.general.models.BaseRoomObject

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ParentProgressOverviewContract$$State`: MvpViewState<ParentProgressOverviewContract>(), ParentProgressOverviewContract {
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        // When no view is attached, delivery waits until a view attaches and the queue is
        // replayed.
        if (!hasNotView()) {
            for (contract in views) {
                contract.showProgress()
            }
            viewCommands.afterApply(command)
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (!hasNotView()) {
            for (contract in views) {
                contract.hideProgress()
            }
            viewCommands.afterApply(command)
        }
    }

    override fun showProgressList(result: LinkedHashMap<BaseRoomObject, List<ProgressChild>>) {
        val command = ShowProgressListCommand(result)
        viewCommands.beforeApply(command)

        if (!hasNotView()) {
            for (contract in views) {
                contract.showProgressList(result)
            }
            viewCommands.afterApply(command)
        }
    }

     /**
      * ShowProgress and HideProgress are separate command types, so the queue can hold one of
      * each, and a replay applies them in their stored order.
      */
     inner class ShowProgressCommand: ViewCommand<ParentProgressOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
         override fun apply(view: ParentProgressOverviewContract) {
             view.showProgress()
         }
     }

     inner class HideProgressCommand: ViewCommand<ParentProgressOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
         override fun apply(view: ParentProgressOverviewContract) {
             view.hideProgress()
         }
     }

    /**
     * Keeps the same map instance the presenter passed, with no copy, so a replay shows that map
     * as it stands at replay time.
     */
    inner class ShowProgressListCommand(val result: LinkedHashMap<BaseRoomObject,
            List<ProgressChild>>): ViewCommand<ParentProgressOverviewContract>("showProgressList", AddToEndSingleStrategy::class.java) {
         override fun apply(view: ParentProgressOverviewContract) {
             view.showProgressList(result)
         }
     }
}
