/*
 * Holds one hazard's editable details and its injury ratings. The likelihood and severity setters
 * keep injuryIndex equal to the product of the two rating indices. isValid uses that index to
 * decide whether an action date and an assigned user are also required.
 */
package link.admin_side.risk_assessments.data

import link.admin_side.risk_assessments.manage.models.LikelihoodOfInjury
import link.admin_side.risk_assessments.manage.models.SeverityOfInjury
import link.general.models.BaseUser

data class HazardItem(
  var id: Long = 0,
  var hazardTitle: String? = "",
  var whatHazard: String? = "",
  var whoWillSuffer: String? = "",
  var whatAlreadyDone: String? = "",
  var actionRemoveHazard: String? = "",
  var dateActionBy: String? = "",
  var type: String? = "",
  var assignedUser: BaseUser? = null,
  var notes: String? = "",
  var likelihoodOfInjury: LikelihoodOfInjury? = null,
  var severityOfInjury: SeverityOfInjury? = null,
  var injuryIndex: Int = 0
) {

  /**
   * Use this rather than assigning likelihoodOfInjury directly, so that injuryIndex is recomputed.
   */
  fun updateLikelihoodOfInjury(updatedValue: LikelihoodOfInjury) {
    likelihoodOfInjury = updatedValue
    updateInjuryIndex()
  }

  /**
   * Like updateLikelihoodOfInjury, this goes through updateInjuryIndex so the stored index stays
   * current.
   */
  fun updateSeverityOfInjury(updatedValue: SeverityOfInjury) {
    severityOfInjury = updatedValue
    updateInjuryIndex()
  }

  /**
   * If either rating is null the index is 0; for example, indices 2 and 3 give 6.
   */
  fun updateInjuryIndex() {
    injuryIndex = if (likelihoodOfInjury != null && severityOfInjury != null) {
      likelihoodOfInjury!!.index * severityOfInjury!!.index
    } else 0
  }

  /**
   * An injuryIndex below 2 waives the date and user checks. At 2 or more, both are required.
   * hazardTitle, type and notes are never checked.
   */
  fun isValid(): Boolean {
    return (!whatHazard.isNullOrBlank() && !whoWillSuffer.isNullOrBlank() && !whatAlreadyDone.isNullOrBlank()
        && !actionRemoveHazard.isNullOrBlank() && likelihoodOfInjury != null && severityOfInjury != null)
        && (injuryIndex < 2 || (!dateActionBy.isNullOrBlank() && assignedUser != null))
  }
}
