/*
 * Immutable six-string value whose data-class equality and hashing compare all six fields.
 */
package link.parent_side.short_term.view.data

data class ProgressItemPath(
    val stage: String,
    val type: String,
    val tab: String,
    val group: String,
    val divider: String,
    val item: String
)
