/*
 * One required signature as it arrives from the server, before it is mapped to a SignatureItem.
 */
package link.parent_side.signatures_required.data

data class SignatureEntity(
		val type: String,
		
		val id: Long,
		val childId: Long?,
		
		val heading: String?,
		val text: String?,
		
		val datetime: String?,
		val title: String,
		val value: String?
)
