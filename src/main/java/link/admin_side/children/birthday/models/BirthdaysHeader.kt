/*
 * Fills the shared header for the birthdays overview with its info text and its no-records
 * message, leaving spoiler and search untouched.
 */
package link.admin_side.children.birthday.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

/**
 * Model class for birthday header
 */
class BirthdaysHeader : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.children_birthdays_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.children_birthdays_overview_no_records)
    }
}
