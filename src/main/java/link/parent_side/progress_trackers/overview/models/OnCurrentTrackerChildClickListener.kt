/*
 * Callback a current tracker row fires with its whole Children record.
 */
package link.parent_side.progress_trackers.overview.models

import link.parent_side.progress_trackers.overview.data.Children

interface OnCurrentTrackerChildClickListener {
    fun onCurrentTrackerClick(child: Children)
}
