/*
 * Declares the callbacks for a screen listing actions: raw JSON for the list and for an area,
 * removal results with the item's position, and clicks to edit, remove or open notes on an
 * ActionItem.
 */
package link.admin_side.daily.dailychecklist.action

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SettingsViewActionsContract : BaseOverviewContract {
    fun onGotViewActions(rawJsonResponse: String)
    fun onActionRemoved(item: ActionsList.ActionItem, position: Int)
    fun onGotActionsForArea(rawJsonResponse: String)
    fun onEditClick(item: ActionsList.ActionItem)
    fun onRemoveClick(item: ActionsList.ActionItem, position: Int)
    fun onNotesClick(item: ActionsList.ActionItem)
}
