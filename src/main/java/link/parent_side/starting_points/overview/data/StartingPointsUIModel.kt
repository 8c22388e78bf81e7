/*
 * Flat per-child record shown by the overview, built by mapToUIModel from each response child
 * entry; every field may be null.
 */
package link.parent_side.starting_points.overview.data

data class StartingPointsUIModel(
        val childId: Long?,
        val firstName: String?,
        val lastName: String?,
        val dob: String?,
        val ageInMonths: Int?,
        val completeDate: String?,
        val avatarUrl: String?
)
