package link.admin_side.daily.sun_cream.data

import java.io.Serializable
import java.util.Date

/**
 * One day of the sun cream calendar and chart with its number of applications.
 */
class SuncreamDate(
        val date: Date
) : Serializable {

    /**
     * Left out of equals and hashCode, so counting never moves an entry in a set or map.
     */
    var count: Float = 0f

    // Equality and hash depend only on the date
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || javaClass != other.javaClass)
            return false
        other as SuncreamDate
        // Date equality compares milliseconds, so two dates on the same day with different times
        // count as separate entries.
        return date == other.date
    }

    override fun hashCode(): Int {
        return date.hashCode()
    }
}
