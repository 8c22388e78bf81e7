/*
 * Holds one child from the progress-tracker response; every field is nullable, and relationships
 * carries the snapshot list.
 */
package link.parent_side.progress_trackers.overview.data

data class Children(
    val id: Int?,
    val firstName: String?,
    val lastName: String?,
    val image: String?,
    val birth: String?,
    val ageInMonths: Int?,
    val gender: String?,
    val roomId: Int?,
    val relationships: Relationships?
)
