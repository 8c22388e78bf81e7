/*
 * Mutable record for one document entry, with its attachment file, folder, expiry flags and string
 * timestamps; every field except id is nullable.
 */
package link.parent_side.documents.overview.models

data class DocumentItem (
        var id: Long,
        var title: String?,
        var description: String?,
        var type: AttachmentType?,
        var canExpire: Boolean?,
        var isExpired: Boolean?,
        var expiredAt: String?,
        var folder: Folder?,
        var createdAt: String?,
        var userRelatedTo: String?,
        var file: AttachmentFile?
) {

    /**
     * The no-argument constructor yields id 0, empty title and description, both expiry flags
     * false, and null for all the rest.
     */
    @Suppress("unused")
    constructor() : this(0, "", "", null, false, false, null, null, null, null, null)
}
