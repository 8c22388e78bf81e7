/*
 * Adds the overview's result and record-added calls to the base contract. The class-level
 * AddToEndSingleStrategy keeps only the latest call of each kind for replay.
 */
package link.admin_side.daily.sun_cream.overview

import link.admin_side.daily.sun_cream.data.Room
import link.admin_side.daily.sun_cream.data.SuncreamApplication
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SuncreamOverviewContract : BaseOverviewContract {

    fun showResult(rooms: List<Room>?)

    fun onRecordAdded(applications: List<SuncreamApplication>?)

}
