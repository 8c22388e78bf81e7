package link.parent_side.progress_trackers.view.models

/**
 * A null end leaves the age band open, and the header then shows the text "null" as its upper
 * bound.
 */
data class ProgressAge(val ageOnView: String, val start: Int, val end: Int?)
