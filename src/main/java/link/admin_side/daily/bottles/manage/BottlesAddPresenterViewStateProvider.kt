/*
 * Gives Moxy a new BottlesAddView$$State instance on every getViewState call.
 */
package link.admin_side.daily.bottles.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `BottlesAddPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `BottlesAddView$$State`()
    }
}
