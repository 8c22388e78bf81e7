/*
 * Declares the temperature overview's own view calls on top of BaseOverviewContract. showResult
 * receives nullable admin and room lists together, and onRecordAdded reports records after an add.
 * Every call defaults to AddToEndSingleStrategy.
 */
package link.admin_side.medical.temperature.overview

import link.admin_side.medical.temperature.data.Admin
import link.admin_side.medical.temperature.data.Room
import link.admin_side.medical.temperature.data.TemperatureRecord
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface TemperatureOverviewContract: BaseOverviewContract {
    fun showResult(result: Pair<List<Admin>?, List<Room>?>)
    fun onRecordAdded(records: List<TemperatureRecord>?)
}
