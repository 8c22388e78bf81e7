/*
 * Declares the view callbacks for adding, deleting and re-noting sun cream records; the type-level
 * AddToEndSingleStrategy keeps only each command's latest call for replay.
 */
package link.admin_side.daily.sun_cream.manage

import link.admin_side.daily.sun_cream.data.Child
import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SuncreamAddContract : BaseOverviewContract {

    fun showResult(child: Child)

    fun onRecordAdded(data: SuncreamAddResponseData?)

    fun onRecordDeleted(recordId: Long)

    fun onNoteEdited(id: Long, note: String)
}
