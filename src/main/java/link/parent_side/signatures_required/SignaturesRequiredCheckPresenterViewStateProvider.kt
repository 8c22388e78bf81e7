/*
 * Supplies this presenter's view state, creating a new SignaturesRequiredCheckContract$$State on
 * every getViewState call.
 */
package link.parent_side.signatures_required

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SignaturesRequiredCheckPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SignaturesRequiredCheckContract$$State`()
    }
}
