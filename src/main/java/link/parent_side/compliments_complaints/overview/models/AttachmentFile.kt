/*
 * Describes an attached file by its kind, location, name and size text ready for display.
 */
package link.parent_side.compliments_complaints.overview.models

data class AttachmentFile(
        val type: AttachmentType?,
        val path: String?,
        val fileName: String?,
        val formattedSize: String?
)
