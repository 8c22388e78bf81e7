/*
 * Holds one child's name, avatar and signature forms, plus optional latest text and signed flag,
 * for the signature overview.
 */
package link.admin_side.general_signatures.overview.models

data class ChildItem(
    var id: Long,
    var firstName: String,
    var lastName: String,
    var avatar: String?,
    var latest: String? = null,
    var signed: Boolean = false,
    var signatureForms: MutableList<GeneralSignatureOverviewItem> = mutableListOf()
)
