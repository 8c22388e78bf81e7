/*
 * Turns every risk entity in a RisksData into a RiskItem, filling null text with empty strings,
 * matching each assigned user by user id, and leaving hazards at RiskItem's default.
 */
package link.admin_side.risk_assessments.data

import link.general.models.BaseUser

class RisksMapper(private val data: RisksData?) {

    fun map(): List<RiskItem> {
        val items = ArrayList<RiskItem>()

        val requestEntities =
            data?.risks
        // A null or empty risk list, or null data, returns an empty list.
        if (!requestEntities.isNullOrEmpty()) {
            for (requestEntity in requestEntities) {
                items.add(map(requestEntity))
            }
        }

        return items
    }

    fun map(riskEntity: RiskEntity): RiskItem {
        // hazards are left at their default value
        return RiskItem(
            riskEntity.id,
            riskEntity.title ?: "",
            riskEntity.dateCreated ?: "",
            riskEntity.dateReview ?: "",
            getAssignedUser(riskEntity),
            riskEntity.date ?: "",
            HazardRatingMapper(riskEntity.relationships.hazardRatingStatistics).map(),
            isParentViewable = riskEntity.isParentViewable
        )
    }

    private fun getAssignedUser(riskEntity: RiskEntity): BaseUser {
        val defaultUser = BaseUser(0L, "", "", null, 0, null, 0L)

        // Null data throws here, so calling map(riskEntity) on a mapper with null data fails.
        data ?: throw NullPointerException()

        if (data.users.isNullOrEmpty()) {
            return defaultUser
        } else {
            // The !! holds because the check above ruled out null users.
            for (user in data.users!!) {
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
