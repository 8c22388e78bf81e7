/*
 * Moxy provider that gives the presenter a fresh ChildrenParentDepartedOverviewContract$$State on
 * each getViewState call, serving as its command-queuing view state.
 */
package link.parent_side.children.departed

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChildrenParentDepartedOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ChildrenParentDepartedOverviewContract$$State`()
    }

}
