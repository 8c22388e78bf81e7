/*
 * Holds one termly report for display: its own details, the child it belongs to, its remarks and
 * its progress items. Every field is mutable, so code holding the model can fill or change it
 * after it is built.
 */
package link.parent_side.termly_reports.view.model

import link.parent_side.termly_reports.view.data.ProgressItem
import link.parent_side.termly_reports.view.data.RemarkItem

/**
 * View model of a termly report, holding the report details together with
 * its child, remarks and progress items.
 */
data class TermlyReportViewModel
    (
    var id: Long,
    var userIdCompletedBy: Long?,
    var title: String?,
    var createdAt: String?,
    var isCompleted: Boolean?,
    var completionDate: String?,
    var hasSummativeAssessment: Boolean?,
    var nextSteps: String?,
    var feedback: String?,
    var isParentFeedbackRequired: Boolean?,
    var parentFeedbackCreatedAt: String?,
    var dateRangeStart: String?,
    var dateRangeEnd: String?,
    var completionAdminName: String?,
    var child: TermlyChildModel?,
    var remarks: MutableList<RemarkItem>?,
    var progressItems: MutableList<ProgressItem>,
    var isArchivedProgress: Boolean = false
) {
    // The no-argument form gives an empty report: id and userIdCompletedBy are 0, text fields
    // start empty, the three Boolean flags are null, child is a fresh TermlyChildModel, both lists
    // are new and empty, and isArchivedProgress keeps its default of false.
    constructor() : this(
        0L, 0L, "", "", null, "", null, "", "", null, "", "", "", "",
        TermlyChildModel(), mutableListOf(), mutableListOf()
    )
}
