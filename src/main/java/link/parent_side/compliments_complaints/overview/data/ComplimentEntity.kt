/*
 * Raw compliment record in which the creator and folder are only nullable ids; ComplimentsMapper
 * later resolves them against the lists in ComplimentsData.
 */
package link.parent_side.compliments_complaints.overview.data

import link.parent_side.compliments_complaints.overview.models.AttachmentFile

data class ComplimentEntity(
        val id: Long,
        val title: String?,
        val description: String?,
        val type: String?,
        val userRelatedTo: String?,
        val userIdCreatedBy: Long?,
        val folderId: Long?,
        val isApproved: Boolean,
        val createdAt: String?,
        val complimentFile: AttachmentFile?
)
