/*
 * Supplies Moxy with a new GlobalSettingsView$$State whenever it needs view state for this
 * presenter.
 */
package link.admin_side.app_settings.global_settings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GlobalSettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `GlobalSettingsView$$State`()
}
