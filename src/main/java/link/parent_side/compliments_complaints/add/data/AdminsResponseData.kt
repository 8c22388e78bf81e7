/*
 * Response wrapper holding a nullable, mutable list of admin entities.
 */
package link.parent_side.compliments_complaints.add.data

data class AdminsResponseData(
        val result: MutableList<AdminEntity>?
)
