/*
 * Declares the concern overview view's callbacks for concern and delete outcomes on top of the
 * base medical section view. The annotation gives its methods AddToEndSingleStrategy replay.
 */
package link.admin_side.medical.medical_sections.concern.overview

import link.admin_side.medical.medical_sections.BaseMedicalSectionOverviewView

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ConcernMedicalOverviewContract : BaseMedicalSectionOverviewView {
    fun showConcernError(error: String)

    fun showConcernResult(result: String)

    fun showDeleteError(error: String)

    fun showDeleteResult(result: String)
}
