/*
 * Sits between the presenter and the attached views. Each contract call is wrapped in a command,
 * recorded in viewCommands and then forwarded to every attached view. With no view attached, the
 * command is only recorded, so it can be replayed to a view that attaches later. Every command is
 * tagged and uses AddToEndSingleStrategy, so a repeated call replaces the earlier command of the
 * same kind instead of piling up.
 */
package link.parent_side.questionnaires.overview

import link.parent_side.questionnaires.data.Child
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `QuestionnairesOverviewContract$$State` : MvpViewState<QuestionnairesOverviewContract>(),
    QuestionnairesOverviewContract {

    override fun showResult(childrenList: List<Child>) {
        val command = ShowResultCommand(childrenList)
        // The command is recorded before the view check, so it is kept even when no view is
        // attached.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showResult(childrenList) }
        // Runs only when at least one view actually received the call.
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the list so that replaying the command to a later view delivers the same data.
     */
    inner class ShowResultCommand(val childrenList: List<Child>) :
        ViewCommand<QuestionnairesOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: QuestionnairesOverviewContract) {
            view.showResult(childrenList)
        }
    }


    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<QuestionnairesOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: QuestionnairesOverviewContract) {
            view.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand :
        ViewCommand<QuestionnairesOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: QuestionnairesOverviewContract) {
            view.hideProgress()
        }
    }

    override fun showError(message: String) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showError(message) }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the error text so that a replayed error shows the same message.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<QuestionnairesOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: QuestionnairesOverviewContract) {
            view.showError(error)
        }
    }


}
