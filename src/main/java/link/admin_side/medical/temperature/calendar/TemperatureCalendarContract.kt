/*
 * Declares the calendar screen's view calls on top of the shared overview contract: one shows the
 * mapped person and one runs after a record is added.
 */
package link.admin_side.medical.temperature.calendar

import link.admin_side.medical.temperature.data.Child
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface TemperatureCalendarContract : BaseOverviewContract {

    fun showResult(person: Child?)

    fun onRecordAdded(@Suppress("UNUSED_PARAMETER") models: Any?)
}
