/*
 * Holds the child details that the report mapper fills in and shares across a report's progress
 * items.
 */
package link.parent_side.termly_reports.view.model

data class TermlyChildModel(var id: Long,
                       var firstName: String?,
                       var lastName: String?,
                       var photoPath: String?,
                       var birth: String?,
                       var ageInMonths: Int?,
                       var gender: String?,
                       var roomId: Long?,
                       var roomTitle: String?) {
    /**
     * Used when report data has no child: ids and age are 0, and text fields are empty strings.
     */
    constructor() : this(0, "", "", "", "", 0, "", 0, "")
}
