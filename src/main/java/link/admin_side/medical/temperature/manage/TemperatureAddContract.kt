/*
 * Declares the screen callbacks a presenter drives to show a child's data and to confirm an added
 * record, a deleted record id or an edited note; Moxy replays only the newest call of each.
 */
package link.admin_side.medical.temperature.manage

import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.general.ui.interfaces.BaseOverviewContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Contract for adding and editing temperature records
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface TemperatureAddContract : BaseOverviewContract {
    fun showResult(person: Child?)
    fun onRecordAdded(data: TemperatureAddResponseData?)
    fun onRecordDeleted(recordId: Long)
    fun onNoteEdited(id: Long, note: String)
}
