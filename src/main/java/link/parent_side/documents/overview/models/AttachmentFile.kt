/*
 * Immutable data for one attachment: its type, path, size, optional file name and preformatted
 * size text.
 */
package link.parent_side.documents.overview.models

data class AttachmentFile(
        val type: AttachmentType,
        val path: String,
        val size: Long,
        val fileName: String?,
        val formattedSize: String?
)
