package link.parent_side.progress_trackers.overview.data

/**
 * A null list here is skipped by the history builder, like an empty one.
 */
data class Relationships(
    val progressTrackerSnapshots: ArrayList<ProgressTrackerSnapshots>?
)
