/*
 * Wraps the room linked to a child, with an untyped room payload.
 */
package link.admin_side.signatures_required.view.data

import link.general.models.BaseRoom

data class SignaturesChildRelationships (
    val room: BaseRoom<Any>
)
