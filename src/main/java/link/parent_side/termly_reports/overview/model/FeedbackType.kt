/*
 * Pairs the yes and no feedback answers with a text value and a display string resource.
 */
package link.parent_side.termly_reports.overview.model

import link.babysdays.R

enum class FeedbackType(val value: String, val stringRes: Int) {

    yes("Yes", R.string.termlyReports_overview_item_feedback_yes),
    no("No", R.string.termlyReports_overview_item_feedback_no)

}
