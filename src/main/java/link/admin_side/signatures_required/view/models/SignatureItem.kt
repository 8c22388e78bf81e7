/*
 * Holds one entry that still needs a signature, with a type string that picks the icon shown for
 * it. The icon is recomputed on each read by comparing type against the apiValue of SignatureType
 * members, so it follows the current type. The name, birth, age, image and room fields are mutable
 * and default to null, so they can be filled in after construction.
 */
package link.admin_side.signatures_required.view.models

import link.admin_side.signatures_required.SignatureType
import link.babysdays.R

data class SignatureItem(
	val type: String,
	val id: Long,
	var firstName: String? = null,
	var lastName: String? = null,
	val childId: Long?,
	val heading: String?,
	val text: String?,
	val title: String?,
	val value: String?,
	val datetime: String?,
	var birth: String? = null,
	var age: Int? = null,
	var image: String? = null,
	var roomName: String? = null
) {
	val icon: Int
		get() {
			var icon: Int = R.drawable.ic_required_accident

			// Types are checked in order and the first match wins; accident, incident and existing
			// injury all share one icon.
			if (type == SignatureType.contract.apiValue) {
				icon = R.drawable.ic_required_contracts
			} else if (type == SignatureType.accident.apiValue || type == SignatureType.incident.apiValue || type == SignatureType.existingInjury.apiValue) {
				icon = R.drawable.ic_required_accident
			} else if (type == SignatureType.policy.apiValue) {
				icon = R.drawable.ic_required_policies
			} else if (type == SignatureType.permission.apiValue) {
				icon = R.drawable.ic_required_permissions
			} else if (type == SignatureType.shortTerm.apiValue) {
				icon = R.drawable.ic_required_short_term
			} else if (type == SignatureType.longTerm.apiValue) {
				icon = R.drawable.ic_required_long_term
			} else if (type == SignatureType.generalSignature.apiValue) {
				icon = R.drawable.ic_required_signatures
			} else if (type == SignatureType.leavingChild.apiValue) {
				icon = R.drawable.ic_required_leaving
			} else if (type == SignatureType.authorizedPerson.apiValue) {
				icon = R.drawable.ic_required_authorized
			} else if (type == SignatureType.attendanceRegister.apiValue) {
				icon = R.drawable.ic_required_register
			} else if (type == SignatureType.twoYearCheck.apiValue) {
				icon = R.drawable.ic_required_two_year_check
			} else {
				icon = R.drawable.ic_required_questionnaire
			}

			return icon;
		}
}
