/*
 * Wraps a CurrentAndSnapshotData in a data field that cannot be null.
 */
package link.parent_side.progress_trackers.view.data

data class CurrentAndSnapshotResponse(
    val data: CurrentAndSnapshotData
)
