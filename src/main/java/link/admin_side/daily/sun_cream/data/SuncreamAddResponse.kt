/*
 * Response pairing a nullable application payload with a required BaseResult.
 */
package link.admin_side.daily.sun_cream.data

import link.general.models.BaseResult

data class SuncreamAddResponse(
    val data: SuncreamAddResponseData?,
    val result: BaseResult
)
