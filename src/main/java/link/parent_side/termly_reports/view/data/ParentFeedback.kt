/*
 * Mutable feedback record; the no-argument constructor gives id 0 and empty text.
 */
package link.parent_side.termly_reports.view.data

data class ParentFeedback(
    var id: Long,
    var text: String
) {
    constructor() : this(0L, "")
}
