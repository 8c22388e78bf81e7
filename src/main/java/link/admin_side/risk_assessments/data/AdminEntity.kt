/*
 * Names one user by id; toString joins the first and last names with one space.
 */
package link.admin_side.risk_assessments.data

data class AdminEntity(
        val id: Long,
        val firstName: String,
        val lastName: String
) {
    override fun toString() = "$firstName $lastName"
}
