/*
 * Gives Moxy a DailyNotesOverviewContract$$State as the view state of DailyNotesOverviewPresenter,
 * and the presenter's view commands go through it.
 */
package link.admin_side.daily.daily_notes.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DailyNotesOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `DailyNotesOverviewContract$$State`()
    }
}
