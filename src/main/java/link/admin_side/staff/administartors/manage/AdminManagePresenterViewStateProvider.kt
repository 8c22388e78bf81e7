/*
 * Each getViewState call returns a new command-queueing state object for the administrator view
 * contract.
 */
package link.admin_side.staff.administartors.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AdminManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AdminManageContract$$State`()
    }
}
