/*
 * Server payload that pairs the required signatures with the children they may refer to.
 */
package link.parent_side.signatures_required.data

import link.admin_side.signatures_required.overview.data.Child

data class SignaturesRequiredOverviewData(
		val children: List<Child>?,
		val requiredSignatures: List<SignatureEntity>?
)
