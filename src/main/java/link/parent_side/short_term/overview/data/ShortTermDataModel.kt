/*
 * One row of the overview: a room together with its week cells.
 */
package link.parent_side.short_term.overview.data

class ShortTermDataModel(val roomId: Long, val roomTitle: String?, val image: String?, val weeks: List<RoomWeeks>)
