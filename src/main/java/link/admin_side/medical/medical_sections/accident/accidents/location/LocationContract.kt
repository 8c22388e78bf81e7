/*
 * The view calls that LocationPresenter drives: showLocations is added to the base overview calls.
 * The class-level AddToEndSingle strategy keeps only the latest command of each kind for replay.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface LocationContract : BaseOverviewContract {

    fun showLocations(locations: List<Locations.LocationItem>?)
}
