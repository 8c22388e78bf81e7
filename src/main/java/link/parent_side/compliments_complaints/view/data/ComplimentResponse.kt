/*
 * Wraps optional compliment data with the BaseResult returned alongside it.
 */
package link.parent_side.compliments_complaints.view.data

import link.general.models.BaseResult

data class ComplimentResponse(
    val data: ComplimentData?,
    val result: BaseResult
)
