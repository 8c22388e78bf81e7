/*
 * Maps a child record carrying starting-point relationship data into the overview UI model, and
 * defines two string key constants.
 */
package link.parent_side.starting_points

import link.general.models.BaseChildObject
import link.general.utils.DateUtils
import link.parent_side.starting_points.overview.data.StartingPointsResponse
import link.parent_side.starting_points.overview.data.StartingPointsUIModel

const val CHILD_ID = "childId"
const val CHILD_NAME = "childName"

/**
 * The completion date is read from the pending metadata and is null when that metadata is absent;
 * age comes from DateUtils.getStringAge(birth) converted with toInt().
 */
fun BaseChildObject<StartingPointsResponse.RelationshipStartingPoints>.mapToUIModel() = StartingPointsUIModel(
    id.toLong(),
    firstName,
    lastName,
    birth,
    DateUtils.getStringAge(birth).toInt(),
    relationships.startingPointsPendingMeta?.dateOfCompletion,
    image
)
