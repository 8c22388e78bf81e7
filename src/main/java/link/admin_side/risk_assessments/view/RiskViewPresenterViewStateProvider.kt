/*
 * Supplies Moxy with a new RiskViewContract state object to serve as RiskViewPresenter's
 * viewState.
 */
package link.admin_side.risk_assessments.view

import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RiskViewPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<*> = `RiskViewContract$$State`()
}
