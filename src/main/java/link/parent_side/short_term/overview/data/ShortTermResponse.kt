/*
 * Response envelope pairing a Result with an optional ShortTermData payload.
 */
package link.parent_side.short_term.overview.data

data class ShortTermResponse (
	val result: Result,
	val data: ShortTermData?
)
