/*
 * Callbacks the presenter uses to deliver the loaded list and the results of changing or removing
 * a vaccine.
 */
package link.admin_side.medical.vaccination.status

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * With AddToEndSingleStrategy, Moxy keeps only the latest call of each command and replays it when
 * a view attaches again.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface StatusVaccinationView: BaseOverviewContract {
    fun showResult(result:String)
    fun changeVaccine(result: String)
    fun removeVaccine(result: String)
}
