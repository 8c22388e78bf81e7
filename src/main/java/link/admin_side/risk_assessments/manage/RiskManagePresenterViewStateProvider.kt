/*
 * Gives the presenter its view state: a new RiskManageContract$$State with an empty command queue
 * on each call.
 */
package link.admin_side.risk_assessments.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RiskManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RiskManageContract$$State`()
    }
}
