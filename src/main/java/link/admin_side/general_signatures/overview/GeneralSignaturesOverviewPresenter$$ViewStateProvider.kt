/*
 * Supplies Moxy with the view state of GeneralSignaturesOverviewPresenter, building a new
 * GeneralSignaturesOverviewContract$$State on each call.
 */
package link.admin_side.general_signatures.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GeneralSignaturesOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `GeneralSignaturesOverviewContract$$State`()
    }
}
