/*
 * Holds one termly report record. Only id and childId are required. isArchivedProgress is the only
 * mutable field and defaults to false.
 */
package link.parent_side.termly_reports.overview.data

data class TermlyReportEntity(
    val id: Long,
    val childId: Long,
    val title: String?,
    val createdAt: String?,
    val isCompleted: Boolean?,
    val completedAt: String?,
    val userId: Long?,
    val hasSummativeAssessment: Boolean?,
    val nextSteps: String?,
    val feedback: String?,
    val isParentFeedbackRequired: Boolean?,
    val parentFeedbackCreatedAt: String?,
    val dateRange: List<String>?,
    var isArchivedProgress: Boolean = false
)
