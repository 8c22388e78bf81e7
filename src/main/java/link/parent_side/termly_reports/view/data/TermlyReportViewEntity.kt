/*
 * Describes one termly report: id and childId are required, the rest nullable, with dates kept as
 * plain strings.
 */
package link.parent_side.termly_reports.view.data

import java.io.Serializable

/**
 * Implements Serializable; isArchivedProgress is the only mutable field and is false unless set.
 */
data class TermlyReportViewEntity(
    val id: Long,
    val childId: Long,
    val userId: Long?,
    val title: String?,
    val createdAt: String?,
    val isCompleted: Boolean?,
    val completedAt: String?,
    val hasSummativeAssessment: Boolean?,
    val nextSteps: String?,
    val feedback: String?,
    val isParentFeedbackRequired: Boolean?,
    val parentFeedbackCreatedAt: String?,
    val dateRange: List<String>?,
    var isArchivedProgress: Boolean = false,
): Serializable
