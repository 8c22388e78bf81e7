/*
 * Builds a list header for one child by filling the shared flexible-header layout with that
 * child's card. initViewHolder turns off the info cell, turns on the right-avatar card, and then
 * writes the child's details into the holder.
 */
package link.admin_side.signatures_required.view.models

import link.admin_side.signatures_required.overview.data.Child
import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.ChildCardRightAvatar
import link.general.utils.DateFormat
import link.general.utils.DateUtils

class SignatureRequiredViewHeader( val child: Child ) : BaseFlexibleHeader() {

    override fun initViewHolder( holder: BaseFlexibleHeaderVH ) {
        this.setInfoCellVisible(false)
        this.setChildCardRightAvatarVisible(true)

        val avatar: ChildCardRightAvatar = holder.childCardRAvatar
                .setChildName(child.firstName + " " + child.lastName)
            .setChildDOB(
                    DateFormat(DateUtils.getRightDate(child.birth)).currentDateFormat
            )
            .setChildAge(child.ageInMonths)
            .setChildRoom(child.roomTitle)
            .setAvatar(child.image)
        // The description comes from a string resource formatted with the child's first name, read
        // through the holder view's context.
        avatar.setDescription(holder.contentView.context.getString(R.string.signatures_required_view_infocell_android, child.firstName))
    }
}
