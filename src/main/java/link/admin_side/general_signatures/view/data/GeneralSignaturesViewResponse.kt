/*
 * Raw response; a null form makes the mapper return a default model.
 */
package link.admin_side.general_signatures.view.data

import link.general.models.BaseChildObject

class GeneralSignaturesViewResponse {
    var generalSignatureForm: GeneralSignatureEntity? = null
    var child: BaseChildObject<ChildRelationships>? = null
}
