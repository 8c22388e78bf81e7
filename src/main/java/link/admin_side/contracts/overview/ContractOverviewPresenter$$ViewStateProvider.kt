/*
 * Supplies the presenter with a fresh ContractOverviewContract$$State on each request, which
 * queues and replays view calls.
 */
package link.admin_side.contracts.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ContractOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?> {
        return `ContractOverviewContract$$State`()
    }
}
