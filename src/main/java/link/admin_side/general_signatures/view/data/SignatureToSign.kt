/*
 * Pairs an id with the user signatures to submit; the list defaults to empty.
 */
package link.admin_side.general_signatures.view.data

data class SignatureToSign(
    val id: Long?,
    val signatures: List<UserSignature> = mutableListOf()
)
