/*
 * Serializable data holder pairing a required id with nullable profile fields, child ids and
 * relationships of type T.
 */
package link.general.models

import java.io.Serializable

data class BaseParent<T>(
    val id: Long,
    val firstName: String?,
    val lastName: String?,
    val image: String?,
    val acl: Int?,
    val title: String?,
    val roomId: Long?,
    val hasUnreadPrivateMessages: Boolean?,
    val childrenIds: List<Long>?,
    val relationships: T?
) : Serializable
