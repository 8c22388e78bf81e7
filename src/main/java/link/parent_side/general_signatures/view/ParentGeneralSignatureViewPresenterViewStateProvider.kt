/*
 * Gives Moxy a fresh ParentGeneralSignatureViewContract$$State as the view state whenever one is
 * requested.
 */
package link.parent_side.general_signatures.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ParentGeneralSignatureViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ParentGeneralSignatureViewContract$$State`()
}
