/*
 * Holds the signature view spoiler returned after signing, possibly null.
 */
package link.admin_side.contracts.view.data

data class ContractSignedModel(val signatureViewSpoiler: ContractViewModel.SpoilerModel?)
