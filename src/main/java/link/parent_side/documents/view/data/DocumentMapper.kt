/*
 * Builds one DocumentItem from a DocumentData payload by copying fields from the first document
 * entity and taking the first folder. Null data or an empty or null document list yields a default
 * DocumentItem with nothing copied.
 */
package link.parent_side.documents.view.data

import link.parent_side.documents.overview.models.AttachmentFile
import link.parent_side.documents.overview.models.AttachmentType
import link.parent_side.documents.overview.models.DocumentItem

class DocumentMapper (val data: DocumentData?) {

    /**
     * Always returns a new DocumentItem; for example, documents [A, B] with folders [F] gives A's
     * fields plus folder F, and B is ignored.
     */
    fun transform() : DocumentItem{
        val documentItem = DocumentItem()
        // Null data skips all copying, so the caller still gets the untouched item.
        data?.let { data ->
            val entity = data.documents?.firstOrNull()
                    ?: return documentItem
            documentItem.id = entity.id
            documentItem.title = entity.title
            documentItem.description = entity.description
            documentItem.title = entity.title
            documentItem.type = entity.type
            documentItem.canExpire = entity.canExpire
            documentItem.isExpired = entity.isExpired
            documentItem.expiredAt = entity.expiredAt
            documentItem.createdAt = entity.createdAt
            documentItem.userRelatedTo = entity.userRelatedTo
            // A file is attached only when both path and size are known
            documentItem.file = entity.path?.let {
                // A null type makes the attachment default to txt, and fileName and formattedSize
                // are passed along as they are.
                entity.size?.let { it1 ->
                    AttachmentFile(entity.type
                            ?:  AttachmentType.txt , it, it1, entity.fileName, entity.formattedSize)
                }
            }
            // An empty or null folders list leaves folder null.
            documentItem.folder = data.folders?.firstOrNull()
        }

        return documentItem
    }
}
