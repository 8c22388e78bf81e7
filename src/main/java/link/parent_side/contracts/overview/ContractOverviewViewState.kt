/*
 * Records each ContractOverviewView call as a command in the Moxy view state and passes it on to
 * every attached view, so a view that attaches later has the queued calls replayed. Each method
 * builds its command and hands it to viewCommands.beforeApply, and stops there if no view is
 * attached. Otherwise it calls the same method on each view and then calls afterApply.
 */
package link.parent_side.contracts.overview

import link.parent_side.contracts.overview.data.ContractsResponse
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ContractOverviewView$$State`(

) : MvpViewState<ContractOverviewView>(), ContractOverviewView{

    override fun showResult(result: ContractsResponse?) {
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)
        // Returning here still leaves the command in viewCommands, so the call is not lost while
        // no view is attached.
        if(hasNotView()) return
        views.forEach {it.showResult(result)}
        viewCommands.afterApply(command)
    }

    /**
     * apply replays the stored result on a view, and under AddToEndSingleStrategy a newer
     * showResult command replaces the one already queued.
     */
    inner class ShowResultCommand(val result: ContractsResponse?) : ViewCommand<ContractOverviewView>("showResult", AddToEndSingleStrategy::class.java){
        override fun apply(view: ContractOverviewView) {
            view.showResult(result)
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {it.showProgress()}
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<ContractOverviewView>("showProgress", AddToEndSingleStrategy::class.java){
        override fun apply(view: ContractOverviewView) {
            view.showProgress()
        }
    }


    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {it.hideProgress()}
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<ContractOverviewView>("hideProgress", AddToEndSingleStrategy::class.java){
        override fun apply(view: ContractOverviewView) {
            view.hideProgress()
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {it.showError(error)}
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<ContractOverviewView>("showError", AddToEndSingleStrategy::class.java){
        override fun apply(view: ContractOverviewView) {
            view.showError(error)
        }
    }
}
