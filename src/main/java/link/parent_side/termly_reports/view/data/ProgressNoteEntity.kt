/*
 * Immutable note record with the same fields as ProgressNote, but coels are plain strings.
 */
package link.parent_side.termly_reports.view.data

data class ProgressNoteEntity(
    val id: Long,
    val childId: Long,
    val type: String?,
    val isAddedByParent: Boolean?,
    val createdAt: String?,
    val text: String?,
    val coels: MutableList<String>
)
