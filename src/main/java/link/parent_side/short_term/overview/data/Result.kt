/*
 * Success flag paired with a message, as a simple outcome value.
 */
package link.parent_side.short_term.overview.data

data class Result(val success: Boolean, val message: String)
