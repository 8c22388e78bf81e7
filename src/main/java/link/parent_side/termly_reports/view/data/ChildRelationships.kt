/*
 * Holds a child's optional room, reached through ChildEntity.relationships.
 */
package link.parent_side.termly_reports.view.data

data class ChildRelationships(
    val room: RoomEntity?
)
