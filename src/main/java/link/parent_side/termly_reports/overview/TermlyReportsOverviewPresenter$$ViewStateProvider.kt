/*
 * Gives Moxy a new TermlyReportsOverviewContract$$State as the presenter's view state each time
 * one is requested.
 */
package link.parent_side.termly_reports.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TermlyReportsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `TermlyReportsOverviewContract$$State`()
    }
}
