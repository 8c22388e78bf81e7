/*
 * Supplies Moxy with a new PendingEventsViewContract$$State whenever PendingEventsViewPresenter
 * asks for a view state.
 */
package link.parent_side.calendar.view.pending_events

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `PendingEventsViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PendingEventsViewContract$$State`()
    }
}
