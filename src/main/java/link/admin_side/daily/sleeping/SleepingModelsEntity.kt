/*
 * Data holder wrapping the list of general sleeping entries under rooms.
 */
package link.admin_side.daily.sleeping

import link.admin_side.daily.sleeping.data.SleepingModels

data class SleepingModelsEntity(val rooms: List<SleepingModels.SleepingGeneral>)
