/*
 * Wraps the form's signatures; null or empty means none are copied.
 */
package link.admin_side.general_signatures.view.data

data class RelationshipSignatureModel(
    val signatures: List<SignatureModel>?,
)
