/*
 * Response payload holding the rooms and the month; either one may be absent.
 */
package link.parent_side.short_term.overview.data

data class ShortTermData(val rooms: List<ShortTermRooms>?, val month: ShortTermMonth?)
