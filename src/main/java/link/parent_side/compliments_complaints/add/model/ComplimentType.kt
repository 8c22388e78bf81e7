/*
 * Compliment or complaint kind, each with a value for the API, a display label and a string
 * resource.
 */
package link.parent_side.compliments_complaints.add.model

import link.babysdays.R

enum class ComplimentType(val apiValue: String, val value: String, val stringRes: Int) {
        compliment("compliment", "Compliment", R.string.compliments_add_helper_compliment),
        complaint("complaint", "Complaint", R.string.compliments_add_helper_complaint)
}
