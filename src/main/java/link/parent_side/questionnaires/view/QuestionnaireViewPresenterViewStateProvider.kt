/*
 * Gives Moxy the view state for QuestionnaireViewPresenter, and each call returns a new
 * command-queuing state object.
 */
package link.parent_side.questionnaires.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `QuestionnaireViewPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `QuestionnaireViewContract$$State`()
    }
}
