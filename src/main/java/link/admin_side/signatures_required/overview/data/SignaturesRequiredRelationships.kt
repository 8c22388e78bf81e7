/*
 * Carries each child's signature metadata, which is declared non-null, as its relationships.
 */
package link.admin_side.signatures_required.overview.data

data class SignaturesRequiredRelationships(
    val signaturesRequiredMeta: ChildSignaturesData
)
