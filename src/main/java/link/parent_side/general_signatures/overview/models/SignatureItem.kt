/*
 * Plain data holder for one signature entry; child, signing dates and dateMillis are mutable and
 * default to null or zero.
 */
package link.parent_side.general_signatures.overview.models

import link.general.models.BaseChildObject

data class SignatureItem(
    val id: Long,
    var child: BaseChildObject<*>? = null,
    val title: String,
    val dateTime: String?,
    var dateAdminSigned: String? = null,
    var dateParentSigned: String? = null,
    var dateMillis: Long = 0,
)
