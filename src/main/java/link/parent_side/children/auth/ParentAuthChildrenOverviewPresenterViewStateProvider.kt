/*
 * Tells Moxy which view state backs the presenter's viewState. Each getViewState call returns a
 * new ParentAuthChildrenOverviewView$$State.
 */
package link.parent_side.children.auth

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `ParentAuthChildrenOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ParentAuthChildrenOverviewView$$State`()
    }
}
