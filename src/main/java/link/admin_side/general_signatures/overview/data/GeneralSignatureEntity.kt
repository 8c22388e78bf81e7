package link.admin_side.general_signatures.overview.data

/**
 * One signature form of the overview answer; the mapper reads its signatures from relationships
 * to tell whether the parent and the admin have signed.
 */
data class GeneralSignatureEntity(
    val id: Long,
    val type: String?,
    val title: String?,
    val description: String?,
    val datetime: String?,
    val childId: Long?,
    val userId: Long?,
    val relationships: RelationshipSignatureModel
)
