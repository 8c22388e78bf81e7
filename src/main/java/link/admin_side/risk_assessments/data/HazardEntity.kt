/*
 * Holds one hazard's fields. Only id, date and hazardRating are non-null, and hazardRating is the
 * only field that can be reassigned after construction.
 */
package link.admin_side.risk_assessments.data

data class HazardEntity(
        val id: Long,
        val hazardTitle: String?,
        val whatHazard: String?,
        val whoWillSuffer: String?,
        val whatAlreadyDone: String?,
        val actionRemoveHazard: String?,
        val likelihood: String?,
        val severity: String?,
        val date: String,
        val type: String?,
        val note: String?,
        val userId: Long?,
        var hazardRating: HazardRatingEntity,
)
