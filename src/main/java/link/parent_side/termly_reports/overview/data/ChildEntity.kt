/*
 * Holds one child record from the overview response. Every field except id may be null.
 */
package link.parent_side.termly_reports.overview.data

data class ChildEntity(
    val id: Long,
    val firstName: String?,
    val lastName: String?,
    val image: String?,
    val birth: String?,
    val ageInMonths: Int?,
    val gender: String?,
    val roomId: Long?
)
