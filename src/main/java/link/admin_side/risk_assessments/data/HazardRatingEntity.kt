/*
 * Pairs a rating type string with an integer amount.
 */
package link.admin_side.risk_assessments.data

data class HazardRatingEntity(
  val type: String,
  val amount: Int
)
