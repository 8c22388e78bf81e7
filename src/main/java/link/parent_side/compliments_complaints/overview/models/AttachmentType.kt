/*
 * Lists the attachment kinds and maps each one to a drawable for small and large display, with txt
 * also serving as the fallback icon.
 */
package link.parent_side.compliments_complaints.overview.models

import link.babysdays.R

enum class AttachmentType {
    txt,
    pdf,
    doc,
    image;

    val smallIconRes: Int get() {
        return when (this) {
            pdf -> R.drawable.ic_file_pdf
            doc -> R.drawable.ic_file_doc
            image -> R.drawable.ic_file_jpg
            else -> R.drawable.ic_file_txt
        }
    }

    val bigIconRes: Int get() {
        return when (this) {
            pdf -> R.drawable.ic_file_pdf_big
            doc -> R.drawable.ic_file_doc_big
            // image has no separate large drawable and reuses the small one.
            image -> R.drawable.ic_file_jpg
            else -> R.drawable.ic_file_txt_big
        }
    }
}
