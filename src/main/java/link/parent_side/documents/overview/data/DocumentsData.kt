/*
 * Pairs the document records with the folders they refer to through documentFolderId.
 */
package link.parent_side.documents.overview.data

import link.parent_side.documents.overview.models.Folder

data class DocumentsData(
  val documents: List<DocumentEntity>?,
  val folders: List<Folder>?
)
