/*
 * Shows a contract's child in a header card with a right-side avatar, with the info cell hidden.
 * Each child field comes from the optional child object, so a null child passes nulls through to
 * the card.
 */
package link.admin_side.contracts.manage.models

import link.general.models.BaseChildObject
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.DateFormat

class ContractViewHead (val infocellText: String, val child: BaseChildObject<*>?): BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        this.setInfoCellVisible(false)
        this.setChildCardRightAvatarVisible(true)
        holder.childCardRAvatar.setChildName(child?.firstName, child?.lastName)
        holder.childCardRAvatar.setChildAge(child?.ageInMonths)
        // Passes the birth date, null when there is no child, to DateFormat for display.
        holder.childCardRAvatar.setChildDOB(DateFormat(child?.birth).getCurrentDateFormat())
        holder.childCardRAvatar.setChildRoom(child?.roomTitle)
        holder.childCardRAvatar.setAvatar(child?.image)
        holder.childCardRAvatar.setDescription(infocellText)
    }
}
