package link.admin_side.general_signatures.overview.data

import java.io.Serializable

/**
 * A signature form template: its title and description prefill a new form.
 */
data class GeneralSignatureTemplate(
    val id: Long,
    val title: String,
    val description: String,
    val datetime: String?
) : Serializable {
    /** The popup lists templates by this text. */
    override fun toString(): String = title.trim().capitalize()
}
