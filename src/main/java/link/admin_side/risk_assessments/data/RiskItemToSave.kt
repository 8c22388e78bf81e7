/*
 * Mutable risk fields; every field but isParentViewable has a default.
 */
package link.admin_side.risk_assessments.data

data class RiskItemToSave(
    var id: Long = 0,
    var title: String? = null,
    var dateCreated: String? = null,
    var dateReview: String? = null,
    var isParentViewable: Boolean
)
