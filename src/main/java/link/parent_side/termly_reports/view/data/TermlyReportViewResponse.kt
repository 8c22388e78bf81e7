/*
 * Wraps the report view data in a nullable data field.
 */
package link.parent_side.termly_reports.view.data

data class TermlyReportViewResponse(
    val data: TermlyReportViewData?,
)
