/*
 * View contract for the starting-point edit screen that adds result and save callbacks to
 * BaseOverviewContract; methods declared here default to AddToEndSingleStrategy through the
 * interface annotation.
 */
package link.parent_side.starting_points.edit

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.starting_points.edit.data.StartingPointsAchievementResponse

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface StartingPointsEditView : BaseOverviewContract {
    fun showErrorOnSave(error: String?)
    fun showResult(result: StartingPointsAchievementResponse?)
    fun showResultOnSave(result: Any?)
}
