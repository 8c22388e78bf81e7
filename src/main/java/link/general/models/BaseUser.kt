package link.general.models

/**
 * A (generic) class for a person
 */
open class BaseUser(
    val id: Long,
    val firstName: String,
    val lastName: String,
    val image: String?,
    val acl: Int = 0,   // access control level
    val title: String?,
    val roomId: Long = 0L
) {
    // full name
    fun getFullName(): String {
        // If either name part is empty, the result keeps a leading or trailing space.
        return "$firstName $lastName"
    }

    override fun toString(): String {
        return "$firstName $lastName"
    }

}
