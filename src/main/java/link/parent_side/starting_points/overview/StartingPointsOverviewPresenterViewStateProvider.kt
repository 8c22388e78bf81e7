/*
 * Supplies Moxy with the view-state object for StartingPointsOverviewPresenter, returning a new
 * StartingPointsOverviewContract$$State on every request.
 */
package link.parent_side.starting_points.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StartingPointsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `StartingPointsOverviewContract$$State`()
    }
}
