/*
 * Supplies Moxy with a fresh administrator view-state queue whenever the presenter needs one.
 */
package link.admin_side.staff.administartors.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AdminOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {

	override fun getViewState(): MvpViewState<out MvpView> {
		return `AdminOverviewContract$$State`()
	}
}
