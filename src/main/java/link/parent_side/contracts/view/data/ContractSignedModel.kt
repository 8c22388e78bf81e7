/*
 * Holds the result of a signing request: an optional signature spoiler of the type
 * ContractViewModel uses.
 */
package link.parent_side.contracts.view.data

data class ContractSignedModel(
    val signatureViewSpoiler: ContractViewModel.SpoilerModel?
)
