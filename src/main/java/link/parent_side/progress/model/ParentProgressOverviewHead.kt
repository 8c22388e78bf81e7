/*
 * Sets up the header of the progress overview list. It fills the info cell, the spoiler icon and
 * title, and the empty-state text from resources, shows the spoiler, and hides the add button and
 * search.
 */
package link.parent_side.progress.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class ParentProgressOverviewHead : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.parent_Prog_Infocell)
        setButtonAddVisible(false)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_progress)
        holder.spoilerView.setText(R.string.progress_view_gallery_title_1)
        setSearchVisible(false)
        holder.infoCellStateEmpty.setText(R.string.suncream_overview_no_records)
    }
}
