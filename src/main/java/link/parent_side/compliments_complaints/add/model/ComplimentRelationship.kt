/*
 * Who a compliment concerns, with a display label and string resource.
 */
package link.parent_side.compliments_complaints.add.model

import link.babysdays.R

enum class ComplimentRelationship(val value: String, val stringRes: Int) {
        setting("The Setting", R.string.compliments_add_helper_theSetting),
        administrator("An Administrator", R.string.compliments_add_helper_admin)
}
