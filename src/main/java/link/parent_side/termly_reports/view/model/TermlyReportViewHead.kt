/*
 * Builds the header above a child's termly reports, filling a child card with name, age, date of
 * birth, room and avatar. The card is hidden when there is no child model. The info cell is always
 * hidden when the holder is set up. After the child details are set, binding is passed to the base
 * header.
 */
package link.parent_side.termly_reports.view.model

import android.text.TextUtils

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.termly_reports.DateFormatter

class TermlyReportViewHead(searchBinder: SearchBinder, internal var childModel: TermlyChildModel?)
    : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(false)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        if (childModel == null) {
            setChildCardRightAvatarVisible(false)
        } else {
            setChildCardRightAvatarVisible(true)
            val layout = holder.childCardRAvatar
            val dob = if (TextUtils.isEmpty(childModel?.birth)) {
                ""
            } else {
                DateFormatter.getDateConverted(childModel?.birth)
            }
            // A null or empty room, and likewise a photo path, becomes an empty string rather than
            // null.
            val room = if (TextUtils.isEmpty(childModel!!.roomTitle)) "" else childModel!!.roomTitle
            var template = R.string.termlyReports_view_item_age_format_android
            // Elvis binds tighter than ==, so this reads (ageInMonths ?: 0) == 1. Only exactly one
            // month picks the singular template; a null age takes the plural one.
            if (childModel!!.ageInMonths ?: 0 == 1) {
                template = R.string.termlyReports_view_item_age_format_1_android
            }
            layout.setChildName(childModel!!.firstName + " " + childModel!!.lastName)
            layout.setChildAge(holder.itemView.resources.getString(template, childModel!!.ageInMonths))
            layout.setChildDOB(dob)
            layout.setChildRoom(room)
            val photo = if (TextUtils.isEmpty(childModel!!.photoPath)) "" else childModel!!.photoPath
            layout.setAvatar(photo)
        }
        // The base header is bound last, after the child card fields have been set.
        super.bindViewHolder(adapter, holder, position, payloads)
    }
}
