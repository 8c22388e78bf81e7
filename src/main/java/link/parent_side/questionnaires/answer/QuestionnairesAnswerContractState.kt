/*
 * Stands between the presenter and its views and records every call as a command. Each method
 * first passes its command to viewCommands.beforeApply, where the strategy updates the replay
 * queue. It then calls every attached view and reports afterApply. A call made while no view is
 * attached stays in the queue and is replayed when a view attaches. This is how the activity
 * receives its questionnaire again after recreation.
 */
package link.parent_side.questionnaires.answer

import link.parent_side.questionnaires.data.Questionnaire
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `QuestionnairesAnswerContract$$State` : MvpViewState<QuestionnairesAnswerContract>(), QuestionnairesAnswerContract {
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        // With no view attached, the command stays queued from beforeApply and afterApply is not
        // reached.
        if (hasNotView()) return

        for (view in views)
            view.showProgress()

        viewCommands.afterApply(command)

    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views)
            view.hideProgress()

        viewCommands.afterApply(command)


    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views)
            view.showError(error)

        viewCommands.afterApply(command)

    }

    override fun showResult() {
        val command = ShowResultCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views)
            view.showResult()

        viewCommands.afterApply(command)
    }

    override fun showResult(questionnaire: Questionnaire?) {
        // The separate command class tells the two showResult overloads apart when replaying.
        val command = ShowResult1Command(questionnaire)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views)
            view.showResult(questionnaire)

        viewCommands.afterApply(command)
    }

    /**
     * Each command re-issues its call on a view during replay.
     */
    inner class ShowProgressCommand : ViewCommand<QuestionnairesAnswerContract>("showProgress",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: QuestionnairesAnswerContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<QuestionnairesAnswerContract>("hideProgress",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: QuestionnairesAnswerContract) {
            view.hideProgress()
        }
    }

    /**
     * The argument is stored on the command so a replay passes the same error text.
     */
    inner class ShowErrorCommand(@JvmField val error: String) : ViewCommand<QuestionnairesAnswerContract>("showError",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: QuestionnairesAnswerContract) {
            view.showError(error)
        }
    }

    inner class ShowResultCommand : ViewCommand<QuestionnairesAnswerContract>("showResult",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: QuestionnairesAnswerContract) {
            view.showResult()
        }
    }

    /**
     * Holds a reference to the questionnaire object, so a replay hands back that same instance.
     * Its name string matches ShowResultCommand's.
     */
    inner class ShowResult1Command(@JvmField val questionnaire: Questionnaire?) :
        ViewCommand<QuestionnairesAnswerContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: QuestionnairesAnswerContract) {
            view.showResult(questionnaire)
        }
    }

}
