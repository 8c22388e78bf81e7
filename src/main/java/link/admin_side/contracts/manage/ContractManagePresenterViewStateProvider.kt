/*
 * Supplies a new ContractManageView$$State each time Moxy asks this presenter for its view state.
 */
package link.admin_side.contracts.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by name.
class `ContractManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ContractManageView$$State`()
    }
}
