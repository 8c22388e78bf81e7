/*
 * Header item that shows the child's card above the questionnaire list when a child is set and
 * hides the card otherwise. When the view holder is created, it hides the info cell and sets that
 * cell's empty-state message.
 */
package link.parent_side.questionnaires.view.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.questionnaires.QuestionnaireDateFormatter
import link.parent_side.questionnaires.data.Child

class QuestionnairesViewHeader(internal var child: Child?) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        // The info cell starts hidden. Only its empty-state text is prepared here.
        setInfoCellVisible(false)
        holder.infoCellStateEmpty.setText(R.string.questionnaire_view_item_empty_questionnaire_message)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        val childCard = holder.childCardRAvatar

        if (child != null) {
            setChildCardRightAvatarVisible(true)
            // The date of birth is formatted by QuestionnaireDateFormatter before it is shown.
            childCard.setChildDOB(QuestionnaireDateFormatter.getDateConverted(child!!.dateOfBirth))
            childCard.setChildAge(child!!.ageMonth)
            childCard.setChildName(child!!.firstName, child!!.lastName)
            childCard.setChildRoom(child!!.roomTitle)
            childCard.setAvatar(child!!.photoPath)
        } else {
            setChildCardRightAvatarVisible(false)
        }

        // The base binding runs after the child card has been configured or hidden.
        super.bindViewHolder(adapter, holder, position, payloads)
    }

}
