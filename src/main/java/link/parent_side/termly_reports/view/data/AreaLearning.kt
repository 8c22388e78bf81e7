/*
 * Serializable holder of fifteen nullable lists of nullable Aspects, each of which can be read by
 * its own property or by a string key through getAspectsByKey.
 */
package link.parent_side.termly_reports.view.data

import java.io.Serializable

class AreaLearning : Serializable {
    var cl: List<Aspects?>? = null
    var ead: List<Aspects?>? = null
    var lt: List<Aspects?>? = null
    var mt: List<Aspects?>? = null
    var pd: List<Aspects?>? = null
    var psed: List<Aspects?>? = null
    var utw: List<Aspects?>? = null
    var sa: List<Aspects?>? = null
    var he: List<Aspects?>? = null
    var ac: List<Aspects?>? = null
    var nu: List<Aspects?>? = null
    var at: List<Aspects?>? = null
    var rd: List<Aspects?>? = null
    var rb: List<Aspects?>? = null
    /**
     * Backticks are needed because in is a Kotlin keyword, but the lookup key is still the plain
     * string "in".
     */
    var `in`: List<Aspects?>? = null

    /**
     * Matches the key exactly and case-sensitively against the property names. An unknown key and
     * a known but unset property both return null, so callers can't tell the two apart.
     */
    fun getAspectsByKey(key: String): List<Aspects?>? {
        return when (key) {
            "cl" -> cl
            "ead" -> ead
            "lt" -> lt
            "mt" -> mt
            "psed" -> psed
            "pd" -> pd
            "utw" -> utw
            "sa" -> sa
            "he" -> he
            "ac" -> ac
            "nu" -> nu
            "at" -> at
            "rd" -> rd
            "rb" -> rb
            "in" -> `in`
            else -> null
        }
    }
}
