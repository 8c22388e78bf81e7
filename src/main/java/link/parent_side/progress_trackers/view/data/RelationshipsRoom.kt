/*
 * Wraps a single room reference that may be null.
 */
package link.parent_side.progress_trackers.view.data

data class RelationshipsRoom(
    val room: Room?
)
