/*
 * Fills a flexible header with one child's card for the pending parent observations screen. It
 * hides the info cell, shows the right-avatar card, and sets avatar, name, date of birth, age and
 * room from the ProgressChild. No SearchBinder is given.
 */
package link.admin_side.progress.progress_new.pending.models

import link.admin_side.progress.progress_new.data.ProgressChild
import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.DateFormat
import link.general.utils.DateUtils

class PendingParentsObservationsHeader(private val child: ProgressChild) : BaseFlexibleHeader(null) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(false)
        setChildCardRightAvatarVisible(true)
        val context = holder.contentView.context
        val updatedChildAge = child.ageConvertedFromBirth
        holder.childCardRAvatar.setAvatar(child.image)
        holder.childCardRAvatar.setChildName(child.firstName, child.lastName)
        holder.childCardRAvatar.setChildDOB(DateFormat(DateUtils.getRightDate(child.birth)).getCurrentDateFormat())
        // getQuantityString picks the plural form from updatedChildAge, so the months word agrees
        // with the number shown before it.
        holder.childCardRAvatar.setChildAge("$updatedChildAge ${context.resources.getQuantityString(R.plurals.Months_type, updatedChildAge)}")
        holder.childCardRAvatar.setChildRoom(child.roomTitle)
    }
}
