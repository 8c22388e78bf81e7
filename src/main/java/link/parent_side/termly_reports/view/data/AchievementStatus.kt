/*
 * Carries a date, user id and in-time flag, all nullable.
 */
package link.parent_side.termly_reports.view.data

data class AchievementStatus(
    val date: String?,
    val userId: Long?,
    val notAchievedInTime: Boolean?
)
