/*
 * Holds one document folder's fields.
 */
package link.parent_side.documents.overview.models

data class Folder(val id: Long, val folderName: String?, val description: String?, val isArchived:Boolean, val userIdRelatedTo: String?, val createdAt: String?) {
    /**
     * Only id decides equality and hash, so folders with equal ids match despite other field
     * differences.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Folder

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
