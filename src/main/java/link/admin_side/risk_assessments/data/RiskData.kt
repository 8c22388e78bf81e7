/*
 * Pairs a possibly null risk with a possibly null user list.
 */
package link.admin_side.risk_assessments.data

import link.general.models.BaseUser

data class RiskData(
    var risk: RiskEntity?,
    var users: List<BaseUser>?,
)
