/*
 * Carries one record's ids, status, date and a flag, all nullable, plus a nested path wrapper.
 */
package link.parent_side.starting_points.edit.data

data class ProgressAchievementStartingPoints(
    val relationships: RelationshipProgressStartingPoints?,
    val id:Long?,
    val childId:Long?,
    val status:String?,
    val date:String?,
    val userId:Long?,
    val notAchievedInTime:Boolean?
)
