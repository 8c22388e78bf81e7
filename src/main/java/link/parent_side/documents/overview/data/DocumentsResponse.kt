/*
 * Wraps the payload; a null data gives a mapper with no documents and no folders.
 */
package link.parent_side.documents.overview.data

data class DocumentsResponse(
  val data: DocumentsData?
)
