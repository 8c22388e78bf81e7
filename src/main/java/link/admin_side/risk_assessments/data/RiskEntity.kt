/*
 * Risk record with its relationships; unlike RiskItem, id and relationships are non-null.
 */
package link.admin_side.risk_assessments.data

data class RiskEntity(
    var id : Long,
    var title : String?,
    var dateCreated : String?,
    val dateReview : String?,
    val userId : Long?,
    val date : String?,
    val relationships : RiskRelationshipEntity,
    val isParentViewable : Boolean
)
