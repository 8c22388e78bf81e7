/*
 * Parent-side risk view screen that reuses RiskViewActivity and only changes how the header is
 * built.
 */
package link.parent_side.risk_assessments.view

import link.admin_side.risk_assessments.data.RiskItem
import link.admin_side.risk_assessments.view.RiskViewActivity
import link.admin_side.risk_assessments.view.RiskViewContract
import link.admin_side.risk_assessments.view.models.RiskViewHead

/**
 * Parent side view activity
 */

class RiskAssessmentsViewActivity : RiskViewActivity(), RiskViewContract {

    /**
     * The header is built with false as its third argument for this screen.
     */
    override fun getViewHead(riskItem: RiskItem): RiskViewHead = RiskViewHead(this, riskItem, false)

}
