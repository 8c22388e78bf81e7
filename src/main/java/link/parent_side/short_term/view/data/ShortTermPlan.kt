/*
 * Immutable plan tied to one room and week; PlanActivity points to it through shortTermPlanId.
 */
package link.parent_side.short_term.view.data

data class ShortTermPlan(
    val id: Long,
    val roomID: Long,
    val week: NSWeek,
    val title: String,
    val relationships: ActivityRelationships
)
