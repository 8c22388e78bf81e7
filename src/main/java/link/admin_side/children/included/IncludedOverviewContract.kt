package link.admin_side.children.included

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Class representing contract for view of included children.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface IncludedOverviewContract : BaseOverviewContract {

    /**
     * Under AddToEndSingleStrategy a new result replaces the previous one in the replay queue
     * instead of adding to it.
     */
    fun showResult(result: String)

}
