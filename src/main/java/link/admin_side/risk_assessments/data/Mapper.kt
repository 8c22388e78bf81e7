/*
 * Turns a RiskItem into the RiskToSave payload: one RiskItemToSave header plus one
 * HazardItemToSave per hazard, with likelihood and severity sent as their apiValue.
 */
package link.admin_side.risk_assessments.data

import link.admin_side.risk_assessments.manage.models.LikelihoodOfInjury
import link.admin_side.risk_assessments.manage.models.SeverityOfInjury
import link.general.models.BaseUser

class Mapper {

    fun map(riskItem: RiskItem, isEditing : Boolean) : RiskToSave{

        val hazardItemsToSave = ArrayList<HazardItemToSave>()

        // Throws if hazards is null, or if any hazard lacks a likelihood or severity, because of
        // the !! checks below.
        riskItem.hazards!!.forEach {
            // When not editing, the hazard ids and the risk id are all 0L; when editing, the risk
            // id must be non-null.
            val id = if(isEditing) it.id else 0L
            val hazard = it.whatHazard
            val user = it.whoWillSuffer
            val currentlyDone = it.whatAlreadyDone
            val action = it.actionRemoveHazard
            val likelihood: LikelihoodOfInjury = it.likelihoodOfInjury!!
            val severity: SeverityOfInjury = it.severityOfInjury!!
            val review = it.dateActionBy
            val notes = it.notes
            val assignedUser: BaseUser? = it.assignedUser
            // Only the assigned user's id is kept, and it is null when no user is assigned.
            val assignedId = assignedUser?.id


            val hazardItem = HazardItemToSave(id, hazard, user, currentlyDone,action,likelihood.apiValue,severity.apiValue, review,notes, assignedId)

            hazardItemsToSave.add(hazardItem)
        }

        val riskId = if(isEditing) riskItem.id!! else 0L
        val riskTitle = riskItem.title
        val startDate = riskItem.dateCreated
        val reviewDate = riskItem.dateReview
        val isParentViewable = riskItem.isParentViewable

        val riskItemToSave = RiskItemToSave(riskId, riskTitle, startDate, reviewDate, isParentViewable)

        return RiskToSave(riskItemToSave, hazardItemsToSave)
    }
}
