/*
 * Non-null lists of a risk's hazard rating statistics and hazards.
 */
package link.admin_side.risk_assessments.data

data class RiskRelationshipEntity(
    var hazardRatingStatistics: List<HazardRatingEntity>,
    var hazards: List<HazardEntity>
)
