/*
 * Wraps the termly reports overview payload, whose data may be null; the mapper turns a null
 * payload into an empty list.
 */
package link.parent_side.termly_reports.overview.data

data class TermlyReportsOverviewResponse(
    val data: TermlyReportsOverviewData?
)
