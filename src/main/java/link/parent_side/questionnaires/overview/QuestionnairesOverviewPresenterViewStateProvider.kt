/*
 * Gives the presenter a new view state object that records the contract's commands and forwards
 * them to attached views.
 */
package link.parent_side.questionnaires.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `QuestionnairesOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `QuestionnairesOverviewContract$$State`()
    }

}
