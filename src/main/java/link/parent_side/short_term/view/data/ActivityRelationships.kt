/*
 * Empty marker type, used as the relationships type argument of the children in
 * PlanActivitiesData.
 */
package link.parent_side.short_term.view.data

class ActivityRelationships {
}
