/*
 * The two scales a temperature can be expressed in.
 */
package link.admin_side.medical.temperature

enum class TemperatureUnit {
    celsius,
    fahrenheit
}
