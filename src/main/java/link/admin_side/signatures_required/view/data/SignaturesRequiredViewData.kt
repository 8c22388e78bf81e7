package link.admin_side.signatures_required.view.data

import link.admin_side.signatures_required.view.models.SignatureItem
import link.general.models.BaseChildObject

/**
 * Holds the child and two separate signature lists, one for admins and one for parents; any field
 * may be absent.
 */
data class SignaturesRequiredViewData (
    val child: BaseChildObject<SignaturesChildRelationships>?,
    val requiredSignaturesFromAdmins: List<SignatureItem>?,
    val requiredSignaturesFromParents: List<SignatureItem>?
)
