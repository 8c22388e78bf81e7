/*
 * Builds a new StartingPointsEditView$$State on each request, giving the edit presenter its view
 * state.
 */
package link.parent_side.starting_points.edit

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StartingPointsEditPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `StartingPointsEditView$$State`()
}
