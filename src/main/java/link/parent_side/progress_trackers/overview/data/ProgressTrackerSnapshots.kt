/*
 * Describes one progress-tracker snapshot; the history list counts only entries whose type equals
 * "snapshot".
 */
package link.parent_side.progress_trackers.overview.data

data class ProgressTrackerSnapshots(
    val id: Int?,
    val childId: Int?,
    val type: String?,
    val title: String?,
    val createdAt: String?,
    val wheelImage: String?,
    val relationships: Relationships?
)
