/*
 * Groups the nullable list of note records that ProgressItemEntity carries.
 */
package link.parent_side.termly_reports.view.data

data class ProgressRelationships(
    val notes: MutableList<ProgressNoteEntity>?,
)
