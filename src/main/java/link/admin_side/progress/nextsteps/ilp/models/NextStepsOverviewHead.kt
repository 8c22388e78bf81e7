/*
 * Sets up the same header layout as the other next-steps overview head. Only the spoiler icon and
 * the empty-state text differ.
 */
package link.admin_side.progress.nextsteps.ilp.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

/**
 * Overview [BaseFlexibleHeader] extension that shows head info cell [TextView]
 */
class NextStepsOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.nextsteps_IndH_IndB)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_nextsteps_)
        holder.spoilerView.setText(R.string.ns_view_spoil)

        setSearchVisible(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        // The empty state gets the no-records overview message instead of the generic item message
        // used by the other head.
        holder.infoCellStateEmpty.setText(R.string.progress_overview_no_records)
    }
}
