/*
 * Supplies Moxy with the view state for SleepingPresenter, returning a new SleepingContract
 * view-state proxy on each call.
 */
package link.admin_side.daily.sleeping

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SleepingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SleepingContract$$State`()
    }
}
