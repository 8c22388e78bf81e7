/*
 * Declares the view callbacks for the leaving-children overview; the class-level strategy keeps
 * only the latest queued call of each method for replay.
 */
package link.admin_side.children.leaving.overview

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface LeavingChildContract: BaseOverviewContract {
    fun onComplete(result: String)

    fun onSigned(type: Int, result: String)

    fun onRemove(result: String)
}
