/*
 * Links a next step to its notes and, when present, its child.
 */
package link.parent_side.short_term.view.data

import link.general.models.BaseChildObject
import link.general.models.BaseRelationshipsRoom

data class NextStepRelationships(val notes: List<NSNote>, val child: BaseChildObject<BaseRelationshipsRoom>?)
