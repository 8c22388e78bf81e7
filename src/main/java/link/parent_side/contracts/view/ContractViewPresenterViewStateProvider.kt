/*
 * Gives Moxy a new ContractView$$State each time a ContractViewPresenter asks for its view state.
 */
package link.parent_side.contracts.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ContractViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ContractView$$State`()
    }
}
