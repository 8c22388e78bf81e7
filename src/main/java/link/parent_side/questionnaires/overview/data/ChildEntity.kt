/*
 * One child record from the overview data, where roomId refers to a RoomEntity by its id.
 */
package link.parent_side.questionnaires.overview.data

data class ChildEntity(
    val id: Long,
    val firstName: String?,
    val lastName: String?,
    val image: String?,
    val birth: String?,
    val ageInMonths: Int?,
    val gender: String?,
    val roomId: Long?
)
