/*
 * A saved short-term plan. Its week may be null, and the mapper then skips it.
 */
package link.parent_side.short_term.overview.data

data class ShortTermPlans(val id: Long, val roomId: Long, val week: Week?, val title: String)
