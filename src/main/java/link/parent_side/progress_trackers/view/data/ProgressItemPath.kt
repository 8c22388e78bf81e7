/*
 * Carries six nullable string fields, from stage through item, each of which may be absent.
 */
package link.parent_side.progress_trackers.view.data

data class ProgressItemPath(
    val stage: String?,
    val type: String?,
    val tab: String?,
    val group: String?,
    val divider: String?,
    val item: String?
)
