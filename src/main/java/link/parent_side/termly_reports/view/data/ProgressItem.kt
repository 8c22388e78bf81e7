/*
 * Mutable holder for one progress entry: its path, next-step and media counts, achievement date
 * and admin, notes and child.
 */
package link.parent_side.termly_reports.view.data

import link.parent_side.termly_reports.view.model.TermlyChildModel

data class ProgressItem(
    var path: PathItem?,
    var countOfActiveNextSteps: Int?,
    var countOfPhotograps: Int?,
    var countOfVideos: Int?,
    var achievementDate: String?,
    var adminName: String?,
    var notAchievedInTime: Boolean?,

    var notes: MutableList<ProgressNote>?,

    var child: TermlyChildModel?

) {
    /**
     * The no-argument constructor gives every field a non-null default: empty objects, zero
     * counts, empty strings, false or an empty list.
     */
    constructor() : this(
        PathItem(),
        0,
        0,
        0,
        "",
        "",
        false,

        mutableListOf(),
        TermlyChildModel(),
    )
}
