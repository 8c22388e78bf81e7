/*
 * Holds the nullable lists of a general-signatures response; the mapper reads children, forms and
 * rooms but not templates.
 */
package link.admin_side.general_signatures.overview.data

import link.general.models.BaseChildObject
import link.general.models.BaseRoomObject

class GeneralSignaturesResponse {
    var children: List<BaseChildObject<*>>? = null
    var generalSignatureForms: List<GeneralSignatureEntity>? = null
    var rooms: List<BaseRoomObject>? = null
    var templates: List<GeneralSignatureTemplate>? = null
}
