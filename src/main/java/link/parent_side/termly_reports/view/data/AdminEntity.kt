/*
 * Admin record whose text form is first name, a space, then last name.
 */
package link.parent_side.termly_reports.view.data

data class AdminEntity(
    val id: Long,
    val firstName: String,
    val lastName: String
){
    override fun toString(): String {
        return "$firstName $lastName"
    }
}
