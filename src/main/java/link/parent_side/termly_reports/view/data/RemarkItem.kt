/*
 * Pairs nullable remark text with a nullable PathItem; either may be missing.
 */
package link.parent_side.termly_reports.view.data

data class RemarkItem(
    val text: String?,
    val path: PathItem?,
)
