/*
 * Names one position as six nullable text levels, from stage down to item.
 */
package link.parent_side.starting_points.edit.data

data class StartingPointsProgressPath(
    val stage:String?,
    val type:String?,
    val tab:String?,
    val group:String?,
    val divider:String?,
    val item:String?
)
