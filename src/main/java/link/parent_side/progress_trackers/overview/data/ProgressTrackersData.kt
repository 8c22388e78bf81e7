/*
 * Top-level data payload holding the nullable list of children from the backend.
 */
package link.parent_side.progress_trackers.overview.data

data class ProgressTrackersData(
    val children: ArrayList<Children>?
)
