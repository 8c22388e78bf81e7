/*
 * Holds the overview payload as three flat lists joined later by ids; rooms is mutable, and the
 * mapper sorts it in place.
 */
package link.admin_side.progress.checkpoints.overview.data

import link.general.models.BaseChildObject
import link.general.models.BaseRoom

data class CheckpointsOverviewData(
    val children: List<BaseChildObject<*>>,
    val rooms: MutableList<BaseRoom<*>>,
    val snapshots: List<CheckpointSnapshot>
)
