/*
 * Mutable form state for one signature, with every property defaulting to null, false or an empty
 * list; GeneralSignatureManageItem writes edited title and description back into it.
 */
package link.admin_side.general_signatures.manage.models

import link.admin_side.general_signatures.view.data.SignatureModel
import link.general.models.BaseChildObject

data class GeneralSignatureViewModel(
    var id: Long? = null,

    var type: String? = null,

    var title: String? = null,

    var description: String? = null,

    var datetime: String? = null,

    var childId: Long? = null,

    var userId: Long? = null,

    var isParentSigned: Boolean = false,

    var isAdminSigned: Boolean = false,

    var date: String? = null,

    var child: BaseChildObject<*>? = null,

    var signatures: MutableList<SignatureModel> = mutableListOf()
)
