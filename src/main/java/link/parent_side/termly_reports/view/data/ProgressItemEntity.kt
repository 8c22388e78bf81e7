/*
 * Immutable progress record keyed by childId, holding achievement status and nesting its notes
 * inside relationships.
 */
package link.parent_side.termly_reports.view.data

data class ProgressItemEntity(
    val childId: Long?,
    val path: PathItem?,
    val countOfActiveNextSteps: Int?,
    val countOfPhotograps: Int?,
    val countOfVideos: Int?,
    val achievementStatus: AchievementStatus?,
    val relationships: ProgressRelationships?
)
