/*
 * Holds a signer's name and signature image for saving.
 */
package link.parent_side.questionnaires.view.data

data class SignatureToSave(
        val name: String,
        val signature_image: String
)
