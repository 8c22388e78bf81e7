/*
 * Holds one mutable, nullable title with a default value, so an instance can be built with no
 * arguments.
 */
package link.parent_side.progress_trackers.view.data

data class ProgressTrackerData(

    var title: String? = ""
)
