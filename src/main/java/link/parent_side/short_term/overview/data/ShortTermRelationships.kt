/*
 * Data holder for a room's optional list of short-term plans.
 */
package link.parent_side.short_term.overview.data

data class ShortTermRelationships (
        val shortTermPlans : List<ShortTermPlans>?
)
