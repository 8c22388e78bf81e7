/*
 * Callback through which a header reports a newly selected date.
 */
package link.parent_side.short_term.overview

import java.util.Date

interface OnDateChangeListener {
    fun dateChanged(date: Date)
}
