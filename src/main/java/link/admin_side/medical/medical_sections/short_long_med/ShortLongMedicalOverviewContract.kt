/*
 * Declares the calls a medication overview screen receives as error/result pairs: loading
 * short-term prescriptions, deleting, completing a course, opening a record and loading
 * medications. The class-level AddToEndSingleStrategy keeps only the latest call of each kind to
 * replay to a reattached view.
 */
package link.admin_side.medical.medical_sections.short_long_med

import link.admin_side.children.data.Child
import link.admin_side.medical.medical_sections.BaseMedicalSectionOverviewView

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ShortLongMedicalOverviewContract: BaseMedicalSectionOverviewView {

    // Короткосрочные назначения
    fun showShortError(error: String)
    fun showShortResult(result: String)

    fun showDeleteError(error: String)
    fun showDeleteResult(result: String)

    fun showCompleteCourseError(error: String)
    fun showCompleteCourseResult(result: String)

    fun showViewError(error: String)
    fun showViewResult(result: String, isCopy: Boolean, isView: Boolean, id: String, name: String?, canSign: String?, status: String, child: Child)

    // Мед. препараты
    fun showMedicationsError(error: String)
    fun showMedicationsResult(result: String, isCopy: Boolean, id: String?, child: Child?)

}
