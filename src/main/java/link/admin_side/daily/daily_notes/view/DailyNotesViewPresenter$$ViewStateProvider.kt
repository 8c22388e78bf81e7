package link.admin_side.daily.daily_notes.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name.
class `DailyNotesViewPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * A fresh state per presenter, so queued commands are not shared between presenter instances.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `DailyNotesViewContract$$State`()
}
