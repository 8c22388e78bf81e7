/*
 * Server reply for sleep requests that return only a result status.
 */
package link.admin_side.daily.sleeping

import link.general.models.BaseResult

data class SleepingResponseWithoutData (
        val result: BaseResult
)
