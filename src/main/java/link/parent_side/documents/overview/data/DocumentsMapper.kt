/*
 * Groups document records by the folder they belong to. map passes each record through transform,
 * which copies its fields into a DocumentItem and resolves its folder by id, then files the item
 * under that folder. documents stays empty until map is called.
 */
package link.parent_side.documents.overview.data

import link.parent_side.documents.overview.models.AttachmentFile
import link.parent_side.documents.overview.models.AttachmentType
import link.parent_side.documents.overview.models.DocumentItem
import link.parent_side.documents.overview.models.Folder

class DocumentsMapper(private val data: DocumentsData?) {

  /**
   * Keys are Folder instances taken from data.folders; a record whose folder does not resolve is
   * never added.
   */
  val documents = HashMap<Folder, ArrayList<DocumentItem>>()

  val folders = data?.folders

  fun map(): DocumentsMapper {
    data?.documents?.forEach {
      transform(it).apply {
        folder?.let { folder ->
          if (documents[folder] == null) {
            documents[folder] = arrayListOf(this)
          } else {
            documents[folder]?.add(this)
          }
        }
      }
    }

    return this
  }

  private fun transform(documentEntity: DocumentEntity): DocumentItem {
    DocumentItem().apply {
      id = documentEntity.id
      title = documentEntity.title
      description = documentEntity.description
      type = documentEntity.type
      // A file is built only when both path and size are present; a missing type falls back to
      // txt.
      file =
          if (documentEntity.path != null && documentEntity.size != null) AttachmentFile(
              type = documentEntity.type ?: AttachmentType.txt,
              path = documentEntity.path,
              size = documentEntity.size,
              fileName = documentEntity.fileName,
              formattedSize = documentEntity.formattedSize
          ) else null
      createdAt = documentEntity.createdAt
      canExpire = documentEntity.canExpire
      isExpired = documentEntity.isExpired
      expiredAt = documentEntity.expiredAt
      userRelatedTo = documentEntity.userRelatedTo

      if (documentEntity.documentFolderId != null) {
        data?.folders?.forEach {
          // The first folder with a matching id wins; with no match, folder is left as
          // DocumentItem constructed it.
          if (it.id == documentEntity.documentFolderId) {
            folder = it
            return this
          }
        }
      }

      return this
    }
  }
}
