/*
 * Records each view call from the presenter as a command and forwards it to every attached view,
 * so a view that attaches later can have the recorded commands replayed. Each interface method
 * builds its command and hands it to viewCommands.beforeApply. It then calls the same method on
 * each view in views and finishes with afterApply. The inner command classes hold the arguments
 * and call the matching method again in apply. Every command uses AddToEndSingleStrategy, so the
 * queue keeps only the latest command of each kind.
 */
package link.admin_side.settings.generalnotes

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `GeneralNotesContract$$State` : MvpViewState<GeneralNotesContract>(), GeneralNotesContract {

    override fun onExpand() {
        val command = OnExpandCommand()
        // The command is queued before the views are checked, so it is stored even when no view is
        // attached and is applied once one attaches.
        viewCommands.beforeApply(command)

        // With no attached view, the loop and afterApply are skipped, and queuing the command is
        // the only effect.
        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onExpand()
        }

        // afterApply gives the strategy its step after delivery, and it is reached only when at
        // least one view was present.
        viewCommands.afterApply(command)
    }

    override fun onComplete(response: String) {
        val command = OnCompleteCommand(response)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onComplete(response)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Both ids travel in the command, so a view that attaches later receives the same pair that
     * was passed here.
     */
    override fun onRemove(id: String, generalId: String) {
        val command = OnRemoveCommand(id, generalId)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onRemove(id, generalId)
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class OnExpandCommand : ViewCommand<GeneralNotesContract>("onExpand", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.onExpand()
        }
    }

    /**
     * The response string is stored in the command, so a replay hands the view the last response
     * again without a new request.
     */
    inner class OnCompleteCommand(val response: String) : ViewCommand<GeneralNotesContract>("onComplete", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.onComplete(response)
        }
    }

    inner class OnRemoveCommand(val id: String, val generalId: String) : ViewCommand<GeneralNotesContract>("onRemove", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.onRemove(id, generalId)
        }
    }

    inner class ShowProgressCommand : ViewCommand<GeneralNotesContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<GeneralNotesContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<GeneralNotesContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.showError(error)
        }
    }

}
