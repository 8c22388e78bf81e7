/*
 * Holds an optional start and an optional end, either of which may be null.
 */
package link.parent_side.progress_trackers.view.data

data class AgeRange(
    val start: Int?,
    val end: Int?
) {


}
