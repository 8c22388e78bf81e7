/*
 * Supplies Moxy with a new SuncreamAddContract$$State as the view state for SuncreamAddPresenter.
 */
package link.admin_side.daily.sun_cream.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `SuncreamAddPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `SuncreamAddContract$$State`()
    }

}
