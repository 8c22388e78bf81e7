/*
 * Gives Moxy a new SignaturesRequiredOverviewContract$$State each time a view state is requested.
 */
package link.parent_side.signatures_required

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SignaturesRequiredOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
	override fun getViewState(): MvpViewState<out MvpView> {
		return `SignaturesRequiredOverviewContract$$State`()
	}
}
