/*
 * Gives Moxy a fresh AddEditCalendarEventContract$$State on each call, which the presenter then
 * uses as its viewState.
 */
package link.parent_side.calendar.view.add_edit_calendar_event

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AddEditCalendarEventPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AddEditCalendarEventContract$$State`()
    }
}
