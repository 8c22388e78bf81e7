/*
 * Collects temperature values under one Date, with identity taken from the date alone, so
 * hash-based collections treat entries for the same Date as one.
 */
package link.admin_side.medical.temperature.data

import java.io.Serializable
import java.util.Date
import link.admin_side.medical.temperature.TemperatureGrade

class TemperatureDate (
        val date : Date
) : Serializable {

    /**
     * Mutable and starts at zero.
     */
    var count : Float = 0f
    /**
     * Each value is paired with its grade.
     */
    var values : MutableList<Pair<Float, TemperatureGrade>> = ArrayList()

    // Equality and hash depend only on the date
    override fun equals(other: Any?): Boolean {
        if(this === other)
            return true
        if(other == null || javaClass != other.javaClass)
            return false
        other as TemperatureDate
        return date == other.date
    }

    /**
     * Equal Dates hold the same millis, so they print the same string, which keeps this consistent
     * with equals.
     */
    override fun hashCode(): Int {
        return date.toString().hashCode()
    }
}
