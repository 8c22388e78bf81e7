/*
 * View contract for the short-term planning overview. It adds showResult to the base overview
 * calls, and each call keeps only its latest state.
 */
package link.parent_side.short_term.overview

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.short_term.overview.data.ShortTermDataModel
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ShortTermOverviewContract : BaseOverviewContract {
    fun showResult(data: ArrayList<ShortTermDataModel>)
}
