/*
 * Gives Moxy this presenter's view state, a new SignatureRequiredOverviewContract$$State on each
 * call.
 */
package link.admin_side.signatures_required.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SignatureRequiredOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `SignatureRequiredOverviewContract$$State`()

}
