/*
 * Declares the progress overview view: result and room text on top of the base overview contract,
 * with every command queued by Moxy's add-to-end-single strategy.
 */
package link.admin_side.progress.progress.overview

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ProgressOverviewContract : BaseOverviewContract {

    fun showResult(result: String)
    fun showRooms(result: String)

}
