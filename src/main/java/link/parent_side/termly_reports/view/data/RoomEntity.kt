/*
 * Holds a required numeric id and a nullable title for a room.
 */
package link.parent_side.termly_reports.view.data

data class RoomEntity(
    val id: Long,
    val title: String?,
)
