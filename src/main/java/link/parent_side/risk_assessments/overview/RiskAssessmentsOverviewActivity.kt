/*
 * Parent-side risk assessments overview screen that reuses RisksOverviewActivity and only
 * overrides how rows are built, its empty and info-cell texts, and reports itself as the parent
 * side.
 */
package link.parent_side.risk_assessments.overview

import link.admin_side.risk_assessments.data.RiskItem
import link.admin_side.risk_assessments.overview.RisksOverviewActivity
import link.admin_side.risk_assessments.overview.models.RisksOverviewListItem
import link.babysdays.R

/**
 * Parent overview activity
 */

class RiskAssessmentsOverviewActivity : RisksOverviewActivity() {

    /**
     * The row id is the item's index as text, so ids are unique only as long as the indexes are.
     */
    override fun getOverviewListItem(index: Int, riskItem: RiskItem): RisksOverviewListItem =
            RisksOverviewListItem(index.toString(), riskItem, this, true, applicationContext)

    override val emptyMessage: String get() = getString(R.string.riskAssessments_overview_empty_android_1)

    override val infocellMessage: String get() = getString(R.string.ps_riskAssessments_overview_infocell)

    override fun isParent(): Boolean = true

}
