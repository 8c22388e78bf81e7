/*
 * Converts stored hazard entities into HazardItem objects. The assigned user is resolved by id
 * against the user list given at construction. Likelihood and severity API strings are translated
 * into rating models, and the injury index is computed from them.
 */
package link.admin_side.risk_assessments.data

import link.admin_side.risk_assessments.manage.models.LikelihoodOfInjury
import link.admin_side.risk_assessments.manage.models.SeverityOfInjury
import link.general.models.BaseUser

class HazardMapper(private val hazards: List<HazardEntity>?, private val users: List<BaseUser>?) {

  /**
   * A null hazard list yields an empty list rather than null, and input order is kept.
   */
  fun map(): List<HazardItem> {
    val list: MutableList<HazardItem> = ArrayList()
    if (hazards == null) return list
    for (hazard in hazards) {
      list.add(map(hazard))
    }
    return list
  }

  fun map(hazardEntity: HazardEntity): HazardItem {
    val hazardItem = HazardItem().apply {
      id = hazardEntity.id
      hazardTitle = hazardEntity.hazardTitle
      whatHazard = hazardEntity.whatHazard
      whoWillSuffer = hazardEntity.whoWillSuffer
      whatAlreadyDone = hazardEntity.whatAlreadyDone
      actionRemoveHazard = hazardEntity.actionRemoveHazard
      dateActionBy = hazardEntity.date
      type = hazardEntity.type
      notes = hazardEntity.note
      assignedUser = null
    }
    // The first user whose id equals the entity's userId is assigned. A null userId, a null user
    // list or no match leaves assignedUser null.
    if (users != null) {
      for (user in users) {
        val userId = user.id
        if (hazardEntity.userId != null && userId == hazardEntity.userId) {
          hazardItem.assignedUser = user
          break
        }
      }
    }
    hazardItem.likelihoodOfInjury = LikelihoodOfInjury.getLikelyhoodByApiValue(hazardEntity.likelihood)
    hazardItem.severityOfInjury = SeverityOfInjury.getSeverityByApiValue(hazardEntity.severity)
    // This call is needed because the ratings above are assigned directly, which bypasses the
    // setters that recompute the index.
    hazardItem.updateInjuryIndex()
    return hazardItem
  }
}
