/*
 * Configures the shared flexible list header for the parent progress overview: it sets the info
 * cell text, hides the add button and search, and shows a spoiler with a progress icon and title,
 * plus the empty-state text.
 */
package link.parent_side.progress_new.overview.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class ParentProgressOverviewHead : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.parent_Prog_Infocell)

        setButtonAddVisible(false)
        setSpoilerVisible(true)

        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_progress)
        holder.spoilerView.setText(R.string.progress_view_gallery_title_1)

        setSearchVisible(false)
        holder.infoCellStateEmpty.setText(R.string.suncream_overview_no_records)
    }
}
