/*
 * Bundles one plan, the child it belongs to and the month it covers.
 */
package link.admin_side.progress.next_steps_new.data

import link.general.models.BaseChildObject
import link.general.models.BaseRelationshipsRoom

data class ILPData(
    val plan: ILPPlan,
    val child: BaseChildObject<BaseRelationshipsRoom>,
    val month: ILPMonth
)
