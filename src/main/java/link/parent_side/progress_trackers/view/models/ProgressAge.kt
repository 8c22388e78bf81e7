package link.parent_side.progress_trackers.view.models

/**
 * A null start or end leaves the age band open, and the header then shows the text "null" as that
 * bound.
 */
data class ProgressAge(val ageOnView: String, val start: Int?, val end: Int?)
