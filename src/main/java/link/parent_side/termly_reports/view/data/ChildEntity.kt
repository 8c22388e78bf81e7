/*
 * Child record where only id is required; every other field, the room relationship included, may
 * be null.
 */
package link.parent_side.termly_reports.view.data

data class ChildEntity(
    val id: Long,
    val firstName: String?,
    val lastName: String?,
    val image: String?,
    val birth: String?,
    val ageInMonths: Int?,
    val gender: String?,
    val roomId: Long?,
    val relationships: ChildRelationships?
    )
