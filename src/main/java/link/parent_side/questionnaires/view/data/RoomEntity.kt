/*
 * Room reference whose nullable title becomes the child's room title.
 */
package link.parent_side.questionnaires.view.data

data class RoomEntity(
    val id: Long,
    val title: String?
)
