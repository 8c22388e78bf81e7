/*
 * Configures the shared flexible header of the checkpoints overview list with an info cell, a
 * spoiler carrying a checkpoint icon and title, a search field hinted for finding a child, and an
 * empty-state message.
 */
package link.admin_side.progress.checkpoints.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class CheckpointsOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.checkpoints_view_infocell)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_spoiler_checkpoint)
        holder.spoilerView.setText(R.string.checkpoints_overview_spoiler_title)
        setSearchVisible(true)
        // The edit text is handed to the base header along with the SearchBinder passed to the
        // constructor.
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.checkpoints_overview_no_records)
    }
}
