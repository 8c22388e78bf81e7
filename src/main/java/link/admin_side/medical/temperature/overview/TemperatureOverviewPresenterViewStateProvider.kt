/*
 * Moxy provider that gives the presenter a new TemperatureOverviewContract view state on each
 * request.
 */
package link.admin_side.medical.temperature.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `TemperatureOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `TemperatureOverviewContract$$State`()
    }
}
