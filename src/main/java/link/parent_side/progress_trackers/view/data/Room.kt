/*
 * Carries one room's id, title, image, capacity and ratio, each possibly null.
 */
package link.parent_side.progress_trackers.view.data

data class Room(
    val id: Int?,
    val title: String?,
    val image: String?,
    val capacity: Int?,
    val ratio: Int?
)
