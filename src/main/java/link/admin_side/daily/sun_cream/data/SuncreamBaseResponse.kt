/*
 * Response holding only a BaseResult, with no data payload.
 */
package link.admin_side.daily.sun_cream.data

import link.general.models.BaseResult

data class SuncreamBaseResponse(
    val result: BaseResult
)
