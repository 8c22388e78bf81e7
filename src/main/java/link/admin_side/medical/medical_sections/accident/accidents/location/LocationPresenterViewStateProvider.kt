/*
 * Gives Moxy a new `LocationContract$$State` whenever LocationPresenter needs a view state.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `LocationPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `LocationContract$$State`()
}
