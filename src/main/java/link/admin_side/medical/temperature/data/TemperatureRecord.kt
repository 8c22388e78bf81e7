/*
 * Holds one temperature reading, with its grade, a datetime string, and the person and user ids it
 * belongs to.
 */
package link.admin_side.medical.temperature.data

import java.io.Serializable
import link.admin_side.medical.temperature.PersonType
import link.admin_side.medical.temperature.TemperatureGrade

/**
 * The note is the only mutable field, and as a data class the note also counts toward equality.
 */
data class TemperatureRecord(
        val id : Long,
        val datetime : String,
        var note : String?,
        val temperature : Float,
        val grade : TemperatureGrade,
        val personId : Long,
        val personType : PersonType,
        val userId : Long
) : Serializable
