/*
 * Supplies Moxy with the view state for RisksOverviewPresenter, a new RisksOverviewContract$$State
 * each call.
 */
package link.admin_side.risk_assessments.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

public class `RisksOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `RisksOverviewContract$$State`()
}
