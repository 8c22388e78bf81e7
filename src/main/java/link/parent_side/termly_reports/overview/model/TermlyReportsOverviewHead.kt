/*
 * Sets up the header above the termly reports overview list. It takes the region-dependent info
 * cell and spoiler texts from RegionUtils and shows the spoiler with the termly report icon. It
 * hides the add button and search, and sets the text for the empty state.
 */
package link.parent_side.termly_reports.overview.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.termly_reports.RegionUtils

class TermlyReportsOverviewHead : BaseFlexibleHeader(null) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(RegionUtils.getOverviewInfocellRes())
        setButtonAddVisible(false)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.termly_report)
        holder.spoilerView.setText(RegionUtils.getOverviewSpoilerRes())
        setSearchVisible(false)
        holder.infoCellStateEmpty.setText(R.string.termlyReports_overview_empty)
    }

}
