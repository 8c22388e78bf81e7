/*
 * Bundles a nullable risk with a nullable list of hazards.
 */
package link.admin_side.risk_assessments.data

data class RiskToSave(var risk: RiskItemToSave?, var hazards: List<HazardItemToSave>?)
