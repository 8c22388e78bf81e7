/*
 * Room record with id, title, image string and optional plan relationships.
 */
package link.parent_side.short_term.overview.data

data class ShortTermRooms (
        val id : Long,
        val title : String,
        val image : String,
        val relationships : ShortTermRelationships?
)
