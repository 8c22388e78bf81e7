/*
 * Declares the view calls for adding and editing risk areas, with server responses passed as raw
 * JSON strings; the class-level annotation gives these calls a single-entry-per-kind queuing
 * strategy.
 */
package link.admin_side.daily.dailychecklist.risks

import link.general.ui.interfaces.BaseOverviewContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SettingsAddEditRiskContract : BaseOverviewContract {
    fun onGotRiskAreas(rawJsonResponse: String)
    fun onAddedRiskArea()
    fun onEditedRiskArea()
    fun onAddRiskAreaError(rawJsonResponse: String)
}
