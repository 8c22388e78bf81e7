/*
 * Sets up the shared flexible header for the progress overview list: an info cell, a visible
 * spoiler with its icon and text, a visible search field bound to the SearchBinder given to the
 * constructor, and the text shown when there are no records.
 */
package link.admin_side.progress.progress_new.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class ProgressOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.progress_view_infocell)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_progress)
        holder.spoilerView.setText(R.string.progress_child_progress)
        setSearchVisible(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.progress_overview_no_records)
    }
}
