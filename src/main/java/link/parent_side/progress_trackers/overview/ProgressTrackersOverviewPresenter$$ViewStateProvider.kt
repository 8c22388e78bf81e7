/*
 * Supplies Moxy with a fresh ProgressTrackersOverviewContract$$State as the view state for the
 * progress trackers overview presenter.
 */
package link.parent_side.progress_trackers.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProgressTrackersOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProgressTrackersOverviewContract$$State`()
    }
}
