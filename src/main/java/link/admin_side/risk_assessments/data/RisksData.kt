/*
 * Nullable lists of risk entities and users, read by RisksMapper.
 */
package link.admin_side.risk_assessments.data

import link.general.models.BaseUser

data class RisksData(
    var risks: List<RiskEntity>?,
    var users: List<BaseUser>?
)
