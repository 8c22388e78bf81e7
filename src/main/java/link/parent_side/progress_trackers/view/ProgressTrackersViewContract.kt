/*
 * Adds showResult to the base contract's calls. AddToEndSingleStrategy keeps only the latest call
 * of each command for replay to a reattached view.
 */
package link.parent_side.progress_trackers.view

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.progress_trackers.view.data.CurrentAndSnapshotData

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ProgressTrackersViewContract : BaseOverviewContract {
    fun showResult(currentAndSnapshotData: CurrentAndSnapshotData?)
}
