/*
 * Wraps the overview payload in a nullable data field.
 */
package link.parent_side.signatures_required.data

data class SignaturesRequiredOverviewResponse(
		val data: SignaturesRequiredOverviewData?
)
