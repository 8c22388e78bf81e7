/*
 * Configures the questionnaires overview header by setting the info-cell, spoiler icon, spoiler
 * text and empty-state text from resources on the holder that the base header supplies.
 */
package link.parent_side.questionnaires.overview.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class QuestionnairesOverviewHeader: BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.questionnaires_overview_infocell)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.questions)
        holder.spoilerView.setText(R.string.questionnaires_overview_spoiler)
        holder.infoCellStateEmpty.setText(R.string.questionnaires_overview_empty)
    }
}
