/*
 * Builds one RiskItem from the risk and user list in a RiskData, matching the assigned user by
 * user id and passing rating statistics and hazards to their own mappers.
 */
package link.admin_side.risk_assessments.data

import link.general.models.BaseUser

class RiskMapper(private val data: RiskData?) {

    fun map(): RiskItem {
        return map(data?.risk)
    }

    fun map(riskEntity: RiskEntity?): RiskItem {
        // Null data, a null risk, or a null entity argument all end here in a
        // NullPointerException.
        riskEntity ?: throw NullPointerException()

        val id = riskEntity.id
        val title = riskEntity.title
        val dateCreated = riskEntity.dateCreated
        val dateReview = riskEntity.dateReview
        val assignedUser = getAssignedUser(riskEntity)
        val date = riskEntity.date
        val hazardRatingStatistics = riskEntity.relationships.hazardRatingStatistics
        val statistics = HazardRatingMapper(hazardRatingStatistics).map()
        val hazardEntities = riskEntity.relationships.hazards
        val hazards = HazardMapper(hazardEntities, data?.users).map()
        val isParentViewable = riskEntity.isParentViewable

        return RiskItem(
            id,
            title,
            dateCreated,
            dateReview,
            assignedUser,
            date,
            statistics,
            hazards,
            isParentViewable
        )
    }

    /**
     * Returns the first user whose id equals the entity's userId; a null userId, no users, or no
     * match gives a placeholder BaseUser of zeros, empty strings and nulls.
     */
    private fun getAssignedUser(riskEntity: RiskEntity): BaseUser {
        val defaultUser = BaseUser(0L, "", "", null, 0, null, 0L)

        val users = data?.users

        if (users.isNullOrEmpty()) {
            return defaultUser
        } else {
            for (user in users) {
                val userId = user.id
                val requestId = riskEntity.userId
                if (requestId != null && userId == requestId) {
                    return user
                }
            }
        }

        return defaultUser
    }
}
