/*
 * Declares the callbacks for adding and editing actions, each carrying raw JSON response text,
 * plus the progress and error calls inherited from BaseOverviewContract.
 */
package link.admin_side.daily.dailychecklist.action

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every callback defaults to a strategy in which a newer call replaces the queued one of the same
 * kind, so a reattaching view sees only the latest of each.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface SettingsAddEditActionsContract : BaseOverviewContract {
    fun onGotRiskAreas(rawJsonResponse: String)
    fun onGotActions(rawJsonResponse: String)
    fun onGotActionsForArea(rawJsonResponse: String)
    fun onAddActionFromRiskArea(rawJsonResponse: String)
    fun onEditActionFromRiskArea(id: String, actionId: String, rawJsonResponse: String)
    fun onRemoveActionsFromRiskArea(areaId: String, actionId: String, rawJsonResponse: String)
    fun onAddActions(rawJsonResponse: String)
    fun onEditAction(rawJsonResponse: String)
}
