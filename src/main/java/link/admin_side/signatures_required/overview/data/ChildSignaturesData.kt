/*
 * Two signature amounts, one from admins and one from parents.
 */
package link.admin_side.signatures_required.overview.data

data class ChildSignaturesData(
        val amountFromAdmins: Int,
        val amountFromParents: Int
)
