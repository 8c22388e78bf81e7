/*
 * Top-level reply pairing a BaseResult with the plan activities payload.
 */
package link.parent_side.short_term.view.data

import link.general.models.BaseResult

data class PlanActivitiesResponse(val result: BaseResult, val data: PlanActivitiesData)
