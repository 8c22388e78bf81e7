/*
 * Open, Serializable room data; relationships of type T defaults to null when omitted.
 */
package link.general.models

import java.io.Serializable

open class BaseRoom<T>(
    val id: Long,
    val title: String,
    val image: String,
    val capacity: Int,
    val ratio: Int,
    val relationships: T? = null
) : Serializable
