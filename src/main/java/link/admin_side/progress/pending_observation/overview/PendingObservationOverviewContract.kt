/*
 * Defines the view contract for the pending-observation overview by adding a result callback to
 * the base overview contract. Its commands default to AddToEndSingleStrategy.
 */
package link.admin_side.progress.pending_observation.overview

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PendingObservationOverviewContract : BaseOverviewContract {
    fun showResult(result: String)
}
