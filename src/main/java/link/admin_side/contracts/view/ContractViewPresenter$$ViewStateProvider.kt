/*
 * Supplies Moxy with a new ContractView$$State instance as this presenter's view state.
 */
package link.admin_side.contracts.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `ContractViewPresenter$$ViewStateProvider` : ViewStateProvider() {
	override fun getViewState(): MvpViewState<out MvpView?> = `ContractView$$State`()
}
