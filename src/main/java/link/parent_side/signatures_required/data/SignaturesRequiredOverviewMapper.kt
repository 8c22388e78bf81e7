/*
 * Turns the server payload into SignatureItem rows. It copies each signature's fields, then adds
 * the name, birth and age of the child whose id equals the signature's childId.
 */
package link.parent_side.signatures_required.data

import link.admin_side.signatures_required.view.models.SignatureItem

class SignaturesRequiredOverviewMapper(private val data: SignaturesRequiredOverviewData?) {
	
	fun transform(): List<SignatureItem> {
		val result = ArrayList<SignatureItem>()
		
		// A null payload, or a null or empty signature list, yields an empty list and never null.
		if (data == null) return result
		
		if (data.requiredSignatures == null || data.requiredSignatures.isEmpty()) return result
		
		for (entity in data.requiredSignatures) {
			val entry = SignatureItem(
					type = entity.type,
					id = entity.id,
					childId = entity.childId,
					heading = entity.heading,
					text = entity.text,
					datetime = entity.datetime,
					title = entity.title,
					value = entity.value
			)
			
			if (data.children != null) {
				// The first matching child wins. If no child matches, the item's name, birth and
				// age fields are left unchanged.
				val child = data.children.firstOrNull { data -> data.id == entry.childId }
				
				if (child != null) {
					entry.firstName = child.firstName
					entry.lastName = child.lastName
					entry.birth = child.birth
					entry.age = child.ageInMonths
				}
			}
			
			result.add(entry)
		}
		
		
		return result
	}
	
}
