/*
 * Returns a fresh CheckpointsParentsOverviewContract$$State on each call, which becomes the
 * presenter's viewState.
 */
package link.parent_side.checkpoints.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CheckpointsParentsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?> {
        return `CheckpointsParentsOverviewContract$$State`()
    }
}
