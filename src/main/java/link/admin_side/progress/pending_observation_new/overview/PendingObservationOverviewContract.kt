/*
 * Declares the Moxy view contract for the pending observation overview, adding a string data
 * callback to the base overview methods.
 */
package link.admin_side.progress.pending_observation_new.overview

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PendingObservationOverviewContract : BaseOverviewContract{
    fun onGotData(result: String)
}
