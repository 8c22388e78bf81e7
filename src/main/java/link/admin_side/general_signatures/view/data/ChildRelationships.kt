/*
 * Holds the optional room whose title the mapper copies onto the child.
 */
package link.admin_side.general_signatures.view.data

import link.general.models.BaseRoom

data class ChildRelationships(
    val room: BaseRoom<Any>?
)
