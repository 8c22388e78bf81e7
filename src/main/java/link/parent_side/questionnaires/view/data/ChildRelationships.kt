/*
 * Wraps the room linked to a child; the room may be null.
 */
package link.parent_side.questionnaires.view.data

data class ChildRelationships(val room: RoomEntity?)
