/*
 * A value type for a folder. equals and hashCode compare only id, so two Folders with id 5 but
 * different titles or archive flags are equal and collapse into one entry in a set or map.
 */
package link.parent_side.compliments_complaints.overview.models

data class Folder(
        val id: Long,
        val title: String?,
        val description: String?,
        val isArchived: Boolean,
        val userIdRelatedTo: Long,
        val createdAt: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Folder

        if (id != other.id) return false

        return true
    }

    // Equality is by id only, so the hash must be too
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
