/*
 * Declares the view callbacks the checkpoints overview presenter drives. The class-level
 * AddToEndSingleStrategy keeps only the latest call of each command so it can be replayed.
 */
package link.admin_side.progress.checkpoints.overview

import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface CheckpointsOverviewContract: BaseOverviewContract {
    fun onGotData(data: CheckpointsOverviewData?)
    fun onRecordDeleted(snapshotId: Long)
}
