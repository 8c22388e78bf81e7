/*
 * Wraps a list of DataList entries, where the list itself may be null.
 */
package link.parent_side.progress_trackers.view.data

import java.util.ArrayList

data class Relationships(
    val data: ArrayList<DataList>?
)
