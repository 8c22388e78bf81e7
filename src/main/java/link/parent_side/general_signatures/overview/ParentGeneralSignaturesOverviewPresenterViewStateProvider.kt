/*
 * Supplies Moxy with the generated view state that queues commands for the presenter's view.
 */
package link.parent_side.general_signatures.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `ParentGeneralSignaturesOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ParentGeneralSignaturesOverviewContract$$State`()
}
