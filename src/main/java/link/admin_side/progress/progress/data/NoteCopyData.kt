/*
 * Request body for copying a note, made of a note id and progress item paths.
 */
package link.admin_side.progress.progress.data

data class NoteCopyData(
    val id: String,
    val progressItemsPaths: Array<String>
)
