/*
 * Wraps today's temperature records as an entity's relationships.
 */
package link.admin_side.medical.temperature.overview.data

import link.admin_side.medical.temperature.data.TemperatureRecord

data class TodayRecords(val todayRecords: List<TemperatureRecord>)
