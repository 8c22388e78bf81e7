/*
 * Supplies the presenter's view state: getViewState returns a new
 * CalendarEventsViewContract$$State, which queues and forwards the presenter's view calls.
 */
package link.parent_side.calendar.view.calendar_events

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CalendarEventsViewPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `CalendarEventsViewContract$$State`()

}
