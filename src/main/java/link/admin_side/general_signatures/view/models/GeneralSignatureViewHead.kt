/*
 * Fills a list header with one child's details (name, date of birth, age in months, room and
 * avatar) plus a description text. The child and the text sit in mutable fields that are set from
 * outside through setChild and setInfocellText. Both initViewHolder and bindViewHolder push the
 * same values into holder.childCardRAvatar, so a later change to either field appears once the
 * header is bound again.
 */
package link.admin_side.general_signatures.view.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import link.general.models.BaseChildObject
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.DateFormat

class GeneralSignatureViewHead(
        private var infocellTxt: String,
) : BaseFlexibleHeader() {

    /**
     * Stays null until setChild is called. Every read uses safe calls, so a header with no child
     * still binds and passes nulls to each card setter.
     */
    private var child: BaseChildObject<*>? = null

    fun setChild(child: BaseChildObject<*>?) {
        this.child = child
    }

    fun setInfocellText(text: String) {
        infocellTxt = text
    }

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        // Hides the info cell and shows the right-avatar card before the first fill.
        // bindViewHolder does not repeat these two switches.
        setInfoCellVisible(false)
        setChildCardRightAvatarVisible(true)
        holder.childCardRAvatar
                .setChildName(child?.firstName, child?.lastName)
                .setChildDOB(DateFormat(child?.birth).currentDateFormat)
                .setChildAge(child?.ageInMonths)
                .setChildRoom(child?.roomTitle)
                .setDescription(infocellTxt)
                .setAvatar(child?.image)
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<*>,
            holder: BaseFlexibleHeaderVH,
            position: Int,
            payloads: List<*>?
    ) {
        // The parent bind runs first. The card is then refilled from the current fields, so values
        // set after the holder was created are shown.
        super.bindViewHolder(adapter, holder, position, payloads)
        holder.childCardRAvatar
                .setChildName(child?.firstName, child?.lastName)
                .setChildDOB(DateFormat(child?.birth).currentDateFormat)
                .setChildAge(child?.ageInMonths)
                .setChildRoom(child?.roomTitle)
                .setDescription(infocellTxt)
                .setAvatar(child?.image)
    }
}
