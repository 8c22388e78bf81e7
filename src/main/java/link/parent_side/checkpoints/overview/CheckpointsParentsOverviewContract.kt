/*
 * View contract for the parents' checkpoints overview screen; beyond the base overview calls it
 * receives loaded data, which may be null, and Moxy keeps only the latest call of each kind.
 */
package link.parent_side.checkpoints.overview

import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface CheckpointsParentsOverviewContract : BaseOverviewContract {
    fun onGotData(data: CheckpointsOverviewData?)
}
