/*
 * Pairs an optional item path and age range with a status string that cannot be null.
 */
package link.parent_side.progress_trackers.view.data

data class DataList(
    val progressItemPath: ProgressItemPath?,
    val ageRange: AgeRange?,
    val status: String
)
