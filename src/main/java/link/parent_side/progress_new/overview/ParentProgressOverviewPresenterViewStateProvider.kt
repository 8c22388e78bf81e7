/*
 * Supplies ParentProgressOverviewPresenter's viewState with a new
 * ParentProgressOverviewContract$$State on every call.
 */
package link.parent_side.progress_new.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ParentProgressOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ParentProgressOverviewContract$$State`()
    }
}
