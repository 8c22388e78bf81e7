/*
 * Groups a child, a list of progress records and a pending item, each declared as a val that
 * defaults to null.
 */
package link.parent_side.starting_points.edit.data

import link.general.models.BaseChildObject
import link.parent_side.starting_points.overview.data.StartingPointsResponse

class StartingPointsAchievementResponse {
    val child: BaseChildObject<*>? = null
    val progressItemAchievements: List<ProgressAchievementStartingPoints>? = null
    val startingPointsPendingMeta:StartingPointsResponse.StartingPointsPendingItem? = null
}
