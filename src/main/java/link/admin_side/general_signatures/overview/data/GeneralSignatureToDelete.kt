package link.admin_side.general_signatures.overview.data

/**
 * Body of delete_signature_form: the id of a form or template and its type
 * (GeneralSignatureType.apiVal).
 */
data class GeneralSignatureToDelete(
    val id: Long,
    val type: String
)
