/*
 * Header for the progress-tracker overview that fills the base header's info cell and empty-state
 * text from string resources.
 */
package link.parent_side.progress_trackers.overview.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class ProgressTrackersOverviewItemHead : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.progress_trackers_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.progress_trackers_overview_no_records)
    }
}
