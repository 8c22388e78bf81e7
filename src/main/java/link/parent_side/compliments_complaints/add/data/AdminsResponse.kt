/*
 * Wraps the admin payload in a non-null data field of type AdminsResponseData.
 */
package link.parent_side.compliments_complaints.add.data

data class AdminsResponse(
    val data: AdminsResponseData
)
