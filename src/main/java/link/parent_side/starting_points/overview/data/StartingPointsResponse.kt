/*
 * Response model holding a list of child objects whose relationship payload carries pending
 * starting-points metadata.
 */
package link.parent_side.starting_points.overview.data

import link.general.models.BaseChildObject

class StartingPointsResponse {

    /**
     * Read-only outside the class; it stays null unless the Gson converter fills it.
     */
    var children: List<@JvmSuppressWildcards BaseChildObject<RelationshipStartingPoints>>? = null
        private set

    data class RelationshipStartingPoints(
        val startingPointsPendingMeta: StartingPointsPendingItem?
    )

    data class StartingPointsPendingItem(
        val childId: Long?,
        val status: String?,
        val dateOfCompletion: String?
    )
}
