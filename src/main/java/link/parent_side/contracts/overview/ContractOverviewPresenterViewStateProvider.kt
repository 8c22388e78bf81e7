/*
 * Gives Moxy a new `ContractOverviewView$$State` as the view state for ContractOverviewPresenter.
 */
package link.parent_side.contracts.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ContractOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ContractOverviewView$$State`()
    }
}
