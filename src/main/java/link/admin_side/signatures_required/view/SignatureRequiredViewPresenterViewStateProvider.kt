package link.admin_side.signatures_required.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Creates a new command-recording view state on every call, for use as the presenter's view state.
 */
class `SignatureRequiredViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SignatureRequiredViewContract$$State`()
    }
}
