/*
 * Models a response whose data field is a single non-null string.
 */
package link.parent_side.compliments_complaints.add.data

data class AddResponse(
    val data: String
)
