/*
 * Groups a room's id, title and optional avatar URL with its mutable ChildItem list.
 */
package link.admin_side.general_signatures.overview.models

data class RoomItem (
    var id: Long = 0,
    var title: String = "",
    var avatarUrl: String? = "",
    var children: MutableList<ChildItem> = mutableListOf()
)
