/*
 * Holds one ChildSignaturesData in the requiredSignaturesMeta field.
 */
package link.admin_side.signatures_required.overview.data

data class SignaturesRequiredMeta(
        val requiredSignaturesMeta: ChildSignaturesData
)
