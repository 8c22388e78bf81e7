/*
 * Holds one general-signature entry with its type, timing, parent and admin signing flags and
 * signatures, and orders entries so that sorting a list puts the largest dateMillis first.
 */
package link.admin_side.general_signatures.overview.models

import link.admin_side.general_signatures.overview.data.SignatureModel

data class GeneralSignatureOverviewItem (
    var id: Long = 0,
    var type: String? = null,
    var title: String? = null,
    var description: String? = null,
    var datetime: String? = null,
    var childId: Long? = null,
    var userId: Long? = null,
    var isParentSigned: Boolean = false,
    var isAdminSigned: Boolean = false,
    var signatures: List<SignatureModel> = emptyList(),
    var dateMillis: Long = 0
): Comparable<GeneralSignatureOverviewItem> {

    /**
     * Example: this at 200 against other at 100 gives -1, so this entry comes first.
     */
    override fun compareTo(other: GeneralSignatureOverviewItem): Int =
        when {
            other.dateMillis < this.dateMillis -> -1
            other.dateMillis == this.dateMillis -> 0
            else -> 1
    }
}
