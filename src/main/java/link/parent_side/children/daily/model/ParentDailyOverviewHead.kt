/*
 * Header for the parent's daily-notes overview: it fills the info cell, shows the spoiler with a
 * diary icon and its text, and sets the message shown when there are no records.
 */
package link.parent_side.children.daily.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class ParentDailyOverviewHead : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.ps_children_dailyNotes_overview_infocell)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_diary_)
        holder.spoilerView.setText(R.string.ps_children_dailyNotes_overview_spoiler)
        holder.infoCellStateEmpty.setText(R.string.ps_children_dailyNotes_overview_no_records)
    }
}
