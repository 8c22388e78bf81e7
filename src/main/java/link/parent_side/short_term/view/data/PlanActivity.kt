/*
 * Immutable value for one planned activity, linked by id to both a short-term plan and a long-term
 * plan.
 */
package link.parent_side.short_term.view.data

/**
 * Only evaluation, progressItemPaths and nextSteps may be null.
 */
data class PlanActivity(
    val id: Long,
    val shortTermPlanId: Long,
    val longTermPlanId: Long,
    val day: NSDay,
    val title: String,
    val description: String,
    val type: String,
    val resources: String,
    val resourcesUrl: String,
    val evaluation: String?,
    val progressItemPaths: List<ProgressItemPath>?,
    val nextSteps: List<NextStepItem>?,
    val relationships: ActivityRelationships
)
