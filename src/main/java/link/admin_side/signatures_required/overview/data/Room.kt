/*
 * Room details whose children list starts empty and is filled by the mapper.
 */
package link.admin_side.signatures_required.overview.data

data class Room(
        val id: Long,
        val title: String,
        val image: String,
        val capacity: Int,
        val ratio: Int,
        var children: List<Child> = listOf()
)
