/*
 * Serializable child entry built by the mapper, holding its room's id and title plus the admin and
 * parent signature amounts.
 */
package link.admin_side.signatures_required.overview.data

import java.io.Serializable

data class Child(
        val id: Long,
        val firstName: String,
        val lastName: String,
        val image: String,
        val birth: String,
        val ageInMonths: Int,
        val gender: String,
        val roomId: Long,
        val roomTitle: String,
        val amountFromAdmins: Int,
        val amountFromParents: Int
) : Serializable
