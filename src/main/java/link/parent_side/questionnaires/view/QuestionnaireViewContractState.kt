/*
 * Implements the questionnaire view contract as a Moxy view state that records each call as a
 * command and forwards it to the attached views. Every method follows the same order: build the
 * command, let the queue record it, stop if no view is attached, otherwise call each view, then
 * notify the queue. The recorded commands let a view that attaches later receive the calls it
 * missed.
 */
package link.parent_side.questionnaires.view

import link.parent_side.questionnaires.data.Questionnaire
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `QuestionnaireViewContract$$State`: MvpViewState<QuestionnaireViewContract>(),
    QuestionnaireViewContract {
    override fun showResult(questionnaire: Questionnaire) {
        val command = ShowResultCommand(questionnaire)
        viewCommands.beforeApply(command)

        // Returning here still leaves the command that beforeApply recorded, so a view that
        // attaches later gets showResult replayed.
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showResult(questionnaire)
        }

        viewCommands.afterApply(command)
    }

    /**
     * With AddToEndSingleStrategy a new showResult command replaces an earlier queued one, so only
     * the latest questionnaire is replayed.
     */
    inner class ShowResultCommand(val questionnaire: Questionnaire): ViewCommand<QuestionnaireViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: QuestionnaireViewContract) {
            viewContract.showResult(questionnaire)
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Example: the calls showProgress, hideProgress, showProgress leave hideProgress then
     * showProgress queued, so a reattaching view ends with progress shown.
     */
    inner class ShowProgressCommand: ViewCommand<QuestionnaireViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: QuestionnaireViewContract) {
            viewContract.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand: ViewCommand<QuestionnaireViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: QuestionnaireViewContract) {
            viewContract.hideProgress()
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String): ViewCommand<QuestionnaireViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: QuestionnaireViewContract) {
            viewContract.showError(error)
        }
    }


}
