package link.parent_side.progress_trackers.overview.data

/**
 * A null list here makes the history builder throw.
 */
data class Relationships(
    val progressTrackerSnapshots: ArrayList<ProgressTrackerSnapshots>?
)
