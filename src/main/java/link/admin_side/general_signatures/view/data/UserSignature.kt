/*
 * One signer's name, user id and signature image as a string.
 */
package link.admin_side.general_signatures.view.data

data class UserSignature(
    val name: String,
    val userId: Long,
    val signatureImage: String
)
