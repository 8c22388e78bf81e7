/*
 * Holds a plan record with ids, date, week number and optional per-date next steps.
 */
package link.admin_side.progress.next_steps_new.data

import com.google.gson.annotations.SerializedName

data class ILPPlan (
    var id: Long,
    var childId: Long,
    var date: String,
    var weekNumber: Int,
    var type: String?,
    var roomId: Long,
    @SerializedName("plans")
    val plans: List<ILPDateNextSteps>? = null
)
