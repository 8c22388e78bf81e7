/*
 * Mutable compliment model with the creator and folder resolved to objects, which
 * ComplimentsMapper fills in field by field.
 */
package link.parent_side.compliments_complaints.overview.models

import link.general.models.BaseUser

data class ComplimentItem(
        var id: Long,
        var title: String?,
        var description: String?,
        var type: String?,
        var userRelatedTo: String?,
        var userCreatedBy: BaseUser?,
        var folder: Folder?,
        var isApproved: Boolean,
        var createdAt: String?,
        var file: AttachmentFile?
) {
    /**
     * Builds an empty instance with id 0, isApproved false and every other field null, ready for
     * the mapper to populate.
     */
    constructor() : this(
            0L,
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            null
    )
}
