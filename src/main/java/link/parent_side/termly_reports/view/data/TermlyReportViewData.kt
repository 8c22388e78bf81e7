/*
 * Bundles report, remarks, progress items, child and admins; any part may be null.
 */
package link.parent_side.termly_reports.view.data

data class TermlyReportViewData(
    val termlyReport: TermlyReportViewEntity?,
    val remarks: List<RemarkItem>?,
    val progressItems: List<ProgressItemEntity>?,
    val child: ChildEntity?,
    val users: List<AdminEntity>?,
)
