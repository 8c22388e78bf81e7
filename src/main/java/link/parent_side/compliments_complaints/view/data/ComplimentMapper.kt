/*
 * Converts optional compliment response data into a ComplimentItem by copying entity fields and
 * the creator user onto a new item.
 */
package link.parent_side.compliments_complaints.view.data

import link.parent_side.compliments_complaints.overview.models.AttachmentFile
import link.parent_side.compliments_complaints.overview.models.AttachmentType
import link.parent_side.compliments_complaints.overview.models.ComplimentItem

class ComplimentMapper(private val data: ComplimentData?) {
    fun transform(): ComplimentItem {
        val item = ComplimentItem()
        // When data is null, the item is returned with whatever defaults ComplimentItem's
        // constructor sets.
        data?.let {
            item.id = it.compliment.id
            item.title = it.compliment.title
            item.description = it.compliment.description
            item.title = it.compliment.title
            item.type = it.compliment.type
            item.userCreatedBy = data.userCreatedBy
            // The related-to value comes from the entity's string field, not the BaseUser held in
            // ComplimentData.
            item.userRelatedTo = it.compliment.userRelatedTo
            item.isApproved = it.compliment.isApproved
            item.createdAt = it.compliment.createdAt
            item.folder = it.compliment.relationships.folder
            // Fall back to an empty text attachment when no typed file is present
            if (it.compliment.complimentFile?.type == null){
                // This branch also covers a file that is present but untyped, so item.file is
                // non-null whenever data exists.
                item.file = AttachmentFile(AttachmentType.txt, "", "", "")
            } else {
                item.file = it.compliment.complimentFile
            }
        }
        return item
    }
}
