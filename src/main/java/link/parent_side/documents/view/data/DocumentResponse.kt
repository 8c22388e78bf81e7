/*
 * Response shape for one document request, holding an optional DocumentData payload beside a
 * required BaseResult.
 */
package link.parent_side.documents.view.data

import link.general.models.BaseResult

data class DocumentResponse(
        val data: DocumentData?,
        val result: BaseResult)
