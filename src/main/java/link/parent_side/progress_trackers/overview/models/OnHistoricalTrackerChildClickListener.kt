/*
 * Callback for a historical tracker row, receiving only the snapshots id.
 */
package link.parent_side.progress_trackers.overview.models

interface OnHistoricalTrackerChildClickListener {
    fun onHistoricalTrackerClick(snapshotsId: Int)
}
