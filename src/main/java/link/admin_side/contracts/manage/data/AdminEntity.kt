/*
 * Holds an admin's id, names and optional image.
 */
package link.admin_side.contracts.manage.data

data class AdminEntity(
    val id: Int,
    val firstName: String,
    val lastName: String,
    val image: String?,
) {
    /**
     * Capitalizes each name's first letter, so "ann" and "lee" give "Ann Lee".
     */
    override fun toString(): String {
        return firstName.capitalize() + " " + lastName.capitalize()
    }

}
