/*
 * Groups the reports, children and rooms returned together in one response. Any of the three lists
 * may be null.
 */
package link.parent_side.termly_reports.overview.data

data class TermlyReportsOverviewData(
    val termlyReports: List<TermlyReportEntity>?,
    val children: List<ChildEntity>?,
    val rooms: List<RoomEntity>?
)
