/*
 * Wraps one nullable progress path so a record can nest it.
 */
package link.parent_side.starting_points.edit.data

data class RelationshipProgressStartingPoints(
    val progressItemPath:StartingPointsProgressPath?
)
