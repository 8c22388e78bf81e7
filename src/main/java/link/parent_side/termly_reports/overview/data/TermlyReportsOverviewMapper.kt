/*
 * Turns a nullable overview payload into display items, one per termly report, in payload order.
 * Each report's fields are copied, its text fields are capitalized, and the child's name and photo
 * are filled in by matching the report's childId against the payload's children list. A null
 * payload, or a null or empty report list, gives an empty mutable list.
 */
package link.parent_side.termly_reports.overview.data

import link.parent_side.termly_reports.overview.model.TermlyReportOverviewItem

import org.apache.commons.lang3.StringUtils

class TermlyReportsOverviewMapper(private val data: TermlyReportsOverviewData?) {

    fun transform(): MutableList<TermlyReportOverviewItem> {
        val reports = ArrayList<TermlyReportOverviewItem>()
        if (data == null) return reports
        if (data.termlyReports.isNullOrEmpty()) return reports

        data.termlyReports.forEach {
            val report = TermlyReportOverviewItem()
            report.id = it.id
            // The title is capitalized only when it is non-empty, and a null title stays null.
            // nextSteps and feedback below become "" instead, so "autumn review" becomes "Autumn
            // review" but null stays null.
            report.title = if (it.title.isNullOrEmpty()) it.title else StringUtils.capitalize(it.title)
            report.createdDate = it.createdAt
            report.isCompleted = it.isCompleted
            report.completionDate = it.completedAt
            report.userIdCompletedBy = it.userId
            report.hasSummativeAssessment = it.hasSummativeAssessment
            report.nextSteps = if (it.nextSteps.isNullOrEmpty()) "" else StringUtils.capitalize(it.nextSteps)
            report.feedback = if (it.feedback.isNullOrEmpty()) "" else StringUtils.capitalize(it.feedback)
            report.isParentFeedbackRequired = it.isParentFeedbackRequired
            report.isArchivedProgress = it.isArchivedProgress
            // A null or empty dateRange leaves the item's default empty list in place.
            if (!it.dateRange.isNullOrEmpty()) report.dateRange = it.dateRange
            report.childId = it.childId
            if (!data.children.isNullOrEmpty()) {
                data.children.forEach {
                    // Here the inner it is a child, not the report. Every child with a matching id
                    // is applied, so with duplicate ids the last one wins. With no match, the name
                    // and photo keep their "" defaults.
                    if (it.id == report.childId) {
                        report.childFirstName = it.firstName
                        report.childLastName = it.lastName
                        report.photoPath = it.image
                    }
                }
            }
            reports.add(report)
        }

        return reports
    }

}
