/*
 * A note attached to a next step and a child; Gson accepts either casing of the nextStepId and
 * childId keys, and text may be null.
 */
package link.parent_side.short_term.view.data

import com.google.gson.annotations.SerializedName

data class NSNote(
	val id: Long,
	@SerializedName(value = "nextStepId", alternate = ["nextStepID"])
	val nextStepId: Long,
	@SerializedName(value = "childId", alternate = ["childID"])
	val childId: Long,
	val text: String?,
	val isCompleted: Boolean,
	val completedAt: String,
	val progressItemPath: ProgressItemPath
)
