/*
 * Gives Moxy a new SuncreamCalendarContract$$State each time the presenter needs its view state.
 */
package link.admin_side.daily.sun_cream.calendar

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SuncreamCalendarPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SuncreamCalendarContract$$State`()
    }
}
