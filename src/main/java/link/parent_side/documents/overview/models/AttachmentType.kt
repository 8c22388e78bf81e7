/*
 * Lists the supported attachment kinds and maps each one to a small and a big drawable icon. In
 * both mappings, txt falls through to the else branch.
 */
package link.parent_side.documents.overview.models

import link.babysdays.R

enum class AttachmentType {
    txt,
    pdf,
    doc,
    image;


    /**
     * Returns the compact icon. pdf, doc and image have their own icons, and anything else gets
     * the text icon.
     */
    val smallIconRes: Int get() {
        return when(this) {
            AttachmentType.pdf -> R.drawable.ic_file_pdf
            AttachmentType.doc -> R.drawable.ic_file_doc
            AttachmentType.image -> R.drawable.ic_file_jpg
            else -> R.drawable.ic_file_txt
        }
    }

    /**
     * Mirrors smallIconRes with the large variants, so a new constant needs a branch in both
     * getters.
     */
    val bigIconRes: Int get() {
        return when(this) {
            AttachmentType.pdf -> R.drawable.ic_file_pdf_big
            AttachmentType.doc -> R.drawable.ic_file_doc_big
            AttachmentType.image -> R.drawable.ic_file_jpg_big
            else -> R.drawable.ic_file_txt_big
        }
    }
}
