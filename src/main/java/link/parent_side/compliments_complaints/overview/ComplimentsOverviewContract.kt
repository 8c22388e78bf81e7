/*
 * Declares the view calls the overview presenter makes; with AddToEndSingleStrategy only the
 * latest call of each command is kept for replay.
 */
package link.parent_side.compliments_complaints.overview

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.compliments_complaints.overview.models.ComplimentItem
import link.parent_side.compliments_complaints.overview.models.Folder

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ComplimentsOverviewContract : BaseOverviewContract {
    fun showResult(approved: Map<Folder?, List<ComplimentItem>?>?, folders: List<Folder>?)
}
