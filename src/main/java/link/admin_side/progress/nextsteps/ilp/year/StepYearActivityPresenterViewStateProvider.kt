/*
 * Supplies Moxy with the StepYearActivityContract state object that the year presenter's viewState
 * uses.
 */
package link.admin_side.progress.nextsteps.ilp.year

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `StepYearActivityPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `StepYearActivityContract$$State`()
    }
}
