/*
 * Holds one row of the termly reports overview, which TermlyReportsOverviewMapper fills field by
 * field. Every field has a default, so an empty item can be built first. The child's name and
 * photo stay "" when no child matches.
 */
package link.parent_side.termly_reports.overview.model

data class TermlyReportOverviewItem(
    var id: Long = 0,
    var title: String? = "",
    var createdDate: String? = "",
    var completionDate: String? = "",
    var isCompleted: Boolean? = false,
    var userIdCompletedBy: Long? = 0,
    var hasSummativeAssessment: Boolean? = false,
    var nextSteps: String? = "",
    var isParentFeedbackRequired: Boolean? = false,
    var feedback: String? = "",
    var dateRange: List<String> = ArrayList(),
    var childId: Long? = 0,
    var childFirstName: String? = "",
    var childLastName: String? = "",
    var photoPath: String? = "",
    var isArchivedProgress: Boolean = false
)
