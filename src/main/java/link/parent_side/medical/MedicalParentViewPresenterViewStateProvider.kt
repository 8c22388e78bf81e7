/*
 * Gives Moxy a new `MedicalParentViewContract$$State` as the view state for this presenter.
 */
package link.parent_side.medical

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MedicalParentViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    public override fun getViewState(): MvpViewState<out MvpView> {
        return `MedicalParentViewContract$$State`()
    }
}
