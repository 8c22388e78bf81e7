/*
 * Flat save payload in which the ratings travel as strings and the assigned user only as an id.
 */
package link.admin_side.risk_assessments.data

data class HazardItemToSave(
  var id: Long = 0,
  var whatHazard: String?,
  var whoWillSuffer: String?,
  var whatAlreadyDone: String?,
  var actionRemoveHazard: String?,
  var likelihood: String?,
  var severity: String?,
  var date: String?,
  var note: String?,
  var userId: Long?
)
