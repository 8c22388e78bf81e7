/*
 * Supplies the list header for the questionnaire answer screen, showing a card with the child's
 * details and avatar in place of the info cell.
 */
package link.parent_side.questionnaires.answer.models

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.questionnaires.QuestionnaireDateFormatter
import link.parent_side.questionnaires.data.Child

class QuestionnairesAnswerHeader(
    val child: Child?
) : BaseFlexibleHeader() {

    /**
     * Runs at holder setup: it hides the info cell and shows the avatar card that bindViewHolder
     * fills in.
     */
    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        setInfoCellVisible(false)
        setChildCardRightAvatarVisible(true)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>,
                                holder: BaseFlexibleHeader.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)
        val childCardRAvatar = holder.childCardRAvatar

        // With no child, the card fields are left as they were; otherwise the date of birth is
        // formatted through QuestionnaireDateFormatter before it is shown.
        child?.let {
            childCardRAvatar.setChildDOB(QuestionnaireDateFormatter.getDateConverted(it.dateOfBirth))
            childCardRAvatar.setChildAge(it.ageMonth)
            childCardRAvatar.setChildName(it.firstName, it.lastName)
            childCardRAvatar.setChildRoom(it.roomTitle)
            childCardRAvatar.setAvatar(it.photoPath)
        }
    }
}
