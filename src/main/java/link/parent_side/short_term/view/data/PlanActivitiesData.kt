/*
 * Bundles a short-term plan with its room; the activities and children lists are nullable and may
 * be absent.
 */
package link.parent_side.short_term.view.data

import link.general.models.BaseChildObject
import link.general.models.BaseRoomObject

data class PlanActivitiesData(
        val shortTermPlan: ShortTermPlan,
        val activities: List<PlanActivity>?,
        val children: List<BaseChildObject<ActivityRelationships>>?,
        val room: BaseRoomObject
)
