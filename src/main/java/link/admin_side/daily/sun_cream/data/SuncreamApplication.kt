/*
 * Serializable application record whose datetime stays an unparsed string and whose note alone is
 * mutable.
 */
package link.admin_side.daily.sun_cream.data

import java.io.Serializable

data class SuncreamApplication(
    val id: Long, val childId: Long, val userId: Long,
    val datetime: String, var note: String?
) : Serializable
