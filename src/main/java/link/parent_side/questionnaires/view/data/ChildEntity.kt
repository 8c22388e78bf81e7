/*
 * Immutable holder for one child's details; only id is non-null, and the room appears both as
 * roomId and through relationships.
 */
package link.parent_side.questionnaires.view.data

data class ChildEntity(val id: Long,
                       val firstName: String?,
                       val lastName: String?,
                       val image: String?,
                       val birth: String?,
                       val ageInMonths: Int?,
                       val gender: String?,
                       val roomId: Long?,
                       val relationships: ChildRelationships?)
