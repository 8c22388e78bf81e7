/*
 * Describes one tracker with nullable fields, including its child id and a relationships object
 * holding entries.
 */
package link.parent_side.progress_trackers.view.data

data class ProgressTracker(
    val id: Int?,
    val childId: Int?,
    val type: String?,
    val title: String?,
    val createdAt: String?,
    val wheelImage: String?,
    val relationships: Relationships?
)
