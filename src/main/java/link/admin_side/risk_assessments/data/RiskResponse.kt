/*
 * Pairs a nullable RiskData with a nullable BaseResult.
 */
package link.admin_side.risk_assessments.data

import link.general.models.BaseResult

data class RiskResponse(
    var data: RiskData?,
    var result: BaseResult?
)
