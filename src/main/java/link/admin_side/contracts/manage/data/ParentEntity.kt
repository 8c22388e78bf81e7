/*
 * Has the same fields as AdminEntity but no custom toString, so default data-class formatting
 * applies.
 */
package link.admin_side.contracts.manage.data

data class ParentEntity(
    val id: Int,
    val firstName: String,
    val lastName: String,
    val image: String?,
)
