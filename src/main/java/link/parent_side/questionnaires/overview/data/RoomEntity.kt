package link.parent_side.questionnaires.overview.data

/**
 * A room whose id is matched against ChildEntity.roomId to give the child's room title.
 */
data class RoomEntity(
    val id: Long,
    val title: String?
)
