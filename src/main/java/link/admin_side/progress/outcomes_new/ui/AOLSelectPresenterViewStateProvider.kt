/*
 * Gives Moxy a new AOLSelectContract$$State for AOLSelectPresenter, which becomes the presenter's
 * recording viewState.
 */
package link.admin_side.progress.outcomes_new.ui

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AOLSelectPresenter$$ViewStateProvider` :
        ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AOLSelectContract$$State`()
    }
}
