/*
 * Gives Moxy the presenter's view state, creating a new `NappiesChildrenAddView$$State` on each
 * call.
 */
package link.admin_side.daily.nappies.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `NappiesChildrenAddPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NappiesChildrenAddView$$State`()
    }
}
