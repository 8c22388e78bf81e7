/*
 * Declares the medication overview screen's view contract: medication removal and list loading
 * each report either an error string or a result string, and every call is replayed with
 * AddToEndSingleStrategy.
 */
package link.admin_side.medical.medicine.overview

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MedicationOverviewView : BaseOverviewContract {

    fun showRemoveMedicationError(error: String)
    fun showRemoveMedicationResult(result: String)
    fun showMedicationListError(error: String)
    fun showMedicationListResult(result: String)

}
