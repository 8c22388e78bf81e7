/*
 * Mutable group id, coel id and date; the no-argument form gives zeros and an empty date.
 */
package link.parent_side.termly_reports.view.data

data class ProgressCoel(
    var groupId: Int,
    var coelId: Int,
    var date: String?
) {
    constructor() : this(0, 0, "")
}
