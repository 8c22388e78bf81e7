/*
 * Four temperature bands used to pick display colors and chart legend labels.
 */
package link.admin_side.medical.temperature

enum class TemperatureGrade {
    cool,
    normal,
    high,
    fever
}
