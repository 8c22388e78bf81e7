/*
 * Hands out a new ParentProgressOverviewContract$$State on each getViewState call, giving the
 * presenter its command queue.
 */
package link.parent_side.progress

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ParentProgressOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ParentProgressOverviewContract$$State`()
    }
}
