/*
 * Six nullable string levels, from stage down to item; the no-argument constructor sets each one
 * to an empty string, not null.
 */
package link.parent_side.termly_reports.view.data

data class PathItem(
    val stage: String?,
    val type: String?,
    val tab: String?,
    val group: String?,
    val divider: String?,
    val item: String?
) {
    constructor() : this("", "", "", "", "", "")
}
