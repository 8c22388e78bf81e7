/*
 * A form's signature entry, carrying the signer, the time and the image data.
 */
package link.admin_side.general_signatures.view.data

import android.graphics.Bitmap

data class SignatureModel(
    val id: Long? = null,
    val entityId: Long? = null,
    val userId: Long? = null,
    val isParent: Boolean = false,
    val datetime: String? = null,
    var name: String? = null,
    val imagePath: String? = null,
    var bitmap: Bitmap? = null,
    var img64: String? = null
) : Comparable<SignatureModel> {

    override fun compareTo(other: SignatureModel): Int {
        // Compares the strings "true" and "false" in reverse. A non-parent compared against a
        // parent gives a positive result, so parents sort first.
        return other.isParent.toString().compareTo(this.isParent.toString())
    }
}
