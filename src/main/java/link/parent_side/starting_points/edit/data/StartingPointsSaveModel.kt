/*
 * Carries a child id, path strings and a completeness flag, all non-null.
 */
package link.parent_side.starting_points.edit.data

data class StartingPointsSaveModel(
    val childId: Long,
    val progressItemsPaths: List<String>,
    val isComplete: Boolean)
