/*
 * Wraps a temperature-record list that may be null, so callers must check.
 */
package link.admin_side.medical.temperature.data

data class TemperatureAddResponseData (
        val records : List<TemperatureRecord>?
)
