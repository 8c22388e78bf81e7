/*
 * Holds one compliment's fields as received, where only id, isApproved and relationships are
 * non-nullable. The folder appears twice, as folderId and as the Folder nested under
 * relationships.
 */
package link.parent_side.compliments_complaints.view.data

import link.parent_side.compliments_complaints.overview.models.AttachmentFile

data class ComplimentResponseComplimentEntity(
    val id: Long,
    val title: String?,
    val description: String?,
    val userIdRelatedTo: Long?,
    val userRelatedTo: String?,
    val userIdCreatedBy: Long?,
    val folderId: Long?,
    val type: String?,
    val isApproved: Boolean,
    val isDeleted: Boolean?,
    val isParentViewable: Boolean?,
    val createdAt: String?,
    val complimentFile: AttachmentFile?,
    val relationships: ComplimentResponseComplimentEntityRelationships
)
