/*
 * Wraps the users list of the admins response, which is null when the list is absent.
 */
package link.admin_side.risk_assessments.data

data class AdminsResponseData(
        val users: List<AdminEntity>?

)
