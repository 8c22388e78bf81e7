/*
 * Groups a child's nullable identity, image, birth, age, gender and room fields with related room
 * data.
 */
package link.parent_side.progress_trackers.view.data

data class ChildTracker(
    val id: Int?,
    val firstName: String?,
    val lastName: String?,
    val image: String?,
    val birth: String?,
    val ageInMonths: Int?,
    val gender: String?,
    val roomId: Int?,
    val relationships: RelationshipsRoom?
)
