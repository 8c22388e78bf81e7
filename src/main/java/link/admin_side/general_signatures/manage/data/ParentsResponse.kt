/*
 * Holds the parents list from a response; the list itself may be null.
 */
package link.admin_side.general_signatures.manage.data

import link.general.models.BaseParent

data class ParentsResponse(
        val parents: List<BaseParent<*>>?
)
