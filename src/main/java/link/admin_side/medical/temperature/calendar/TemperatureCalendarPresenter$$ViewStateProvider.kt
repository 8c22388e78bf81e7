/*
 * Supplies the presenter with a fresh view state that stores and replays calendar contract calls.
 */
package link.admin_side.medical.temperature.calendar

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TemperatureCalendarPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `TemperatureCalendarContract$$State`()
    }
}
