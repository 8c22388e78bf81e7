/*
 * Gives Moxy a fresh QuestionnairesAnswerContract$$State as the view state for
 * QuestionnaireAnswerPresenter.
 */
package link.parent_side.questionnaires.answer

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `QuestionnaireAnswerPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView?> {
        return `QuestionnairesAnswerContract$$State`()
    }
}
