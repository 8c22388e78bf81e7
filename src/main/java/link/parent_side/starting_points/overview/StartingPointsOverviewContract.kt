/*
 * Declares the view calls the starting points overview presenter can make. Each call uses
 * AddToEndSingleStrategy, so only the latest call of each kind is kept for replay.
 */
package link.parent_side.starting_points.overview

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.starting_points.overview.data.StartingPointsUIModel

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface StartingPointsOverviewContract : BaseOverviewContract{
    /**
     * A null list reaches the activity, which turns it into an empty list.
     */
    fun showResult(result: List<StartingPointsUIModel>?)
}
