/*
 * Holds one room record from the overview response. Only id is required.
 */
package link.parent_side.termly_reports.overview.data

data class RoomEntity(
    val id: Long,
    val title: String?,
    val image: String?
)
