/*
 * Names two signature kinds, each paired with a lowercase apiVal string.
 */
package link.admin_side.general_signatures.overview.models

import java.io.Serializable

enum class GeneralSignatureType(val apiVal: String) : Serializable {
    Form("form"),
    Template("template")
}
