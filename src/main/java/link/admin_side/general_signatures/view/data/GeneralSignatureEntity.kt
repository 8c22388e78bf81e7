/*
 * Signature form record; the mapper copies its scalar fields and reads signatures from
 * relationships.
 */
package link.admin_side.general_signatures.view.data

data class GeneralSignatureEntity(
    val id: Long,
    val type: String,
    val title: String,
    val description: String,
    val datetime: String?,
    val childId: Long?,
    val userId: Long?,
    val relationships: RelationshipSignatureModel?
)
