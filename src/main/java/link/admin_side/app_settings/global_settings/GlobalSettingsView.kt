/*
 * Declares what the global settings screen shows beyond the base overview contract: the fetched
 * settings with their children, and a save confirmation. By default, every command uses
 * AddToEndSingleStrategy.
 */
package link.admin_side.app_settings.global_settings

import link.admin_side.app_settings.global_settings.data.GlobalSettingsData
import link.general.models.BaseChildObject
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface GlobalSettingsView : BaseOverviewContract {
    fun showResult(settings: GlobalSettingsData?, children: List<BaseChildObject<*>?>?)
    fun showSaved()
}
