/*
 * Pairs a nullable document list with a nullable folder list; DocumentMapper reads only the first
 * of each.
 */
package link.parent_side.documents.view.data

import link.parent_side.documents.overview.data.DocumentEntity
import link.parent_side.documents.overview.models.Folder

data class DocumentData(val documents: List<DocumentEntity>?, val folders: List<Folder>?)
