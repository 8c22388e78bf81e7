/*
 * Server reply carrying optional sleep data alongside the request's result status.
 */
package link.admin_side.daily.sleeping

import link.admin_side.daily.sleeping.data.SleepingModels
import link.general.models.BaseResult

data class SleepingResponse (
        val data: SleepingModels?,
        val result: BaseResult

)
