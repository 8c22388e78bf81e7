/*
 * Hands Moxy a new AuthContract$$State as the view state behind AuthPresenter's viewState calls.
 */
package link.general.signmenu

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthContract$$State`()
    }
}
