/*
 * Editable risk state, which Mapper turns into RiskToSave; rating statistics and isParentViewable
 * have no defaults.
 */
package link.admin_side.risk_assessments.data

import link.general.models.BaseUser

data class RiskItem(
    var id : Long? = null,
    var title : String? = null,
    var dateCreated : String? = null,
    var dateReview : String? = null,
    var assignedTo : BaseUser? = null,
    var dateActionBy : String? = null,
    var hazardRatingStatistics: HazardRatingStatistics,
    var hazards: List<HazardItem>? = null,
    var isParentViewable: Boolean
){
    /**
     * No-arg form: id 0, empty strings, zeroed statistics, no hazards and not parent-viewable.
     */
    constructor() : this(0, "", "", "", null, "",
        HazardRatingStatistics(), null, false)
}
