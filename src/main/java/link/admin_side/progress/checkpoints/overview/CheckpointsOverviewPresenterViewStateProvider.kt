/*
 * Supplies Moxy with this presenter's view state, returning a new
 * CheckpointsOverviewContract$$State on every call.
 */
package link.admin_side.progress.checkpoints.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CheckpointsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `CheckpointsOverviewContract$$State`()
    }
}
