/*
 * Pairs a contract's date and review date with its signing state.
 */
package link.admin_side.contracts.overview.data

data class SignatureModelView(
        val datetime: String?,
        val reviewDateTime: String?,
        val signedContract: SignedContractType?
)
