/*
 * Moxy view-state provider that returns a new CalendarOverviewContract state for
 * CalendarOverviewPresenter on each call.
 */
package link.parent_side.calendar.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CalendarOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CalendarOverviewContract$$State`()
    }
}
