/*
 * Gives Moxy a new ProgressTrackersViewContract$$State on each call, as the presenter's buffering
 * viewState.
 */
package link.parent_side.progress_trackers.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProgressTrackersViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
        `ProgressTrackersViewContract$$State`()
}
