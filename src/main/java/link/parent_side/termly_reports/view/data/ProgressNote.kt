/*
 * Mutable note on a child's progress, whose coels are ProgressCoel objects.
 */
package link.parent_side.termly_reports.view.data

data class ProgressNote(
    var id: Long,
    var childId: Long,

    var type: String?,
    var isAddedByParent: Boolean?,
    var createdAt: String?,
    var text: String?,
    var coels: MutableList<ProgressCoel>

) {
    /**
     * Ids default to 0, strings to empty, coels to an empty list, and isAddedByParent stays null.
     */
    constructor() : this(
        0,
        0,

        "",
        null,

        "",
        "",

        mutableListOf()
    )
}
