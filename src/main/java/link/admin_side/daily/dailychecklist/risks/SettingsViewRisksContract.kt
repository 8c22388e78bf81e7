/*
 * Declares the view calls for the risk-area list screen: item actions carrying a
 * RiskAreaList.AreaItem, delete outcomes keyed by an id string, and server responses passed
 * through as raw JSON strings under one single-entry-per-kind queuing strategy.
 */
package link.admin_side.daily.dailychecklist.risks

import link.general.ui.interfaces.BaseOverviewContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SettingsViewRisksContract : BaseOverviewContract {
    fun showResult(result: String)
    fun onViewClick(item: RiskAreaList.AreaItem)
    fun onEditClick(item: RiskAreaList.AreaItem)
    fun onRemoveClick(item: RiskAreaList.AreaItem)
    fun onAddClick()

    fun onDelete(delId: String)
    fun onDeleteError(delId: String, rawJsonResponse: String)

    fun onGotActionsForSelected(id: String, name: String, rawJsonResponse: String)

    fun onChangePositionByDelete(from: String, to: String)
}
