/*
 * Hands Moxy the view state for GeneralSignatureViewSignPresenter, building a new
 * GeneralSignaturesViewSignContract$$State on every getViewState call.
 */
package link.admin_side.general_signatures.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GeneralSignatureViewSignPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `GeneralSignaturesViewSignContract$$State`()
    }
}
