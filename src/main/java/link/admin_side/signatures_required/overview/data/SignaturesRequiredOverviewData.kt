/*
 * Holds the overview payload's two nullable lists: children with signature relationships, and
 * rooms.
 */
package link.admin_side.signatures_required.overview.data

import link.general.models.BaseChildObject
import link.general.models.BaseRoom

data class SignaturesRequiredOverviewData (
    val children: List<BaseChildObject<SignaturesRequiredRelationships>>?,
    val rooms: List<BaseRoom<Any>>?
)
