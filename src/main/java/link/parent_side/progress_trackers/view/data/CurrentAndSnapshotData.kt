/*
 * Bundles one tracker, a list of age ranges and a child, where any of the three may be null.
 */
package link.parent_side.progress_trackers.view.data

import java.util.ArrayList

data class CurrentAndSnapshotData(
    val progressTracker: ProgressTracker?,
    val progressAges : ArrayList<AgeRange>?,
    val child : ChildTracker?
)
