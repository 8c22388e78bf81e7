/*
 * Header for the checkpoints list: it fills the shared header holder's info cell and empty-state
 * text with checkpoint strings and passes its SearchBinder to the base class.
 */
package link.parent_side.checkpoints.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class CheckpointsParentsOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.checkpoints_view_infocell)
        holder.infoCellStateEmpty.setText(R.string.checkpoints_overview_no_records)
    }

}
