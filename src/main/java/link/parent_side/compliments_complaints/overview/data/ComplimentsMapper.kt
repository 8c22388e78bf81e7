/*
 * Converts a ComplimentsData into ComplimentItem objects grouped by folder: map() passes each
 * compliment through transform, which resolves the creator and folder ids against the bundled
 * lists, then adds the results to approved. Each map() call appends to the same map, so a second
 * call duplicates every item.
 */
package link.parent_side.compliments_complaints.overview.data

import link.parent_side.compliments_complaints.overview.models.AttachmentFile
import link.parent_side.compliments_complaints.overview.models.AttachmentType
import link.parent_side.compliments_complaints.overview.models.ComplimentItem
import link.parent_side.compliments_complaints.overview.models.Folder

class ComplimentsMapper(private val data: ComplimentsData?) {
    val approved: HashMap<Folder?, ArrayList<ComplimentItem>> = hashMapOf()
    val folders = data?.folders

    /**
     * Returns this for chaining, and a null data or null compliments list leaves approved empty.
     */
    fun map(): ComplimentsMapper {
        data?.compliments?.map {
            transform(it)
        }?.forEach {
            // Grouped under a null key when a compliment's folderId is null or matches no folder,
            // since folder stays unset.
            val key = it.folder
            approved[key]?.add(it) ?: run {
                approved[key] = arrayListOf(it)
            }
        }
        return this
    }

    private fun transform(c: ComplimentEntity): ComplimentItem {
        val i = ComplimentItem()
        i.id = c.id
        i.title = c.title
        i.description = c.description
        i.type = c.type
        i.userRelatedTo = c.userRelatedTo
        // The loop has no break, so if several users share the id, the last one is kept.
        data?.users?.forEach {
            if (c.userIdCreatedBy != null && it.id == c.userIdCreatedBy){
                i.userCreatedBy = it
            }
        }
        i.isApproved = c.isApproved
        i.createdAt = c.createdAt
        for (folder in data?.folders ?: emptyList()) {
            if (c.folderId != null && folder.id == c.folderId){
                i.folder = folder
                break
            }
        }
        // A missing file, or one with no type, becomes an empty txt attachment, so file is never
        // null afterwards.
        i.file = if (c.complimentFile?.type == null){
            AttachmentFile(AttachmentType.txt, "","","")
        } else {
            c.complimentFile
        }
        return i
    }
}
