/*
 * Gives Moxy a new `SuncreamOverviewContract$$State` on each call, as the view state for
 * SuncreamOverviewPresenter.
 */
package link.admin_side.daily.sun_cream.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SuncreamOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
	override fun getViewState(): MvpViewState<out MvpView> = `SuncreamOverviewContract$$State`()

}
