/*
 * Supplies the presenter's view state by creating a new ComplimentsOverviewContract$$State on each
 * call.
 */
package link.parent_side.compliments_complaints.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ComplimentsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?>? {
        return `ComplimentsOverviewContract$$State`()
    }
}
