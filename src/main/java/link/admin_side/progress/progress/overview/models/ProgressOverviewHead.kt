/*
 * Sets up the shared flexible header for the progress overview list. It fills in the info text, a
 * visible spoiler with the progress icon and label, and a visible search field passed to
 * bindSearch. It also sets the search hint and the message shown when the list has no records.
 */
package link.admin_side.progress.progress.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

/**
 * Header of the progress overview list
 *
 */
class ProgressOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {

    /**
     * Runs against the holder's existing views, so every text, icon and visibility is set again
     * each time the holder is initialised.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {

        with(holder) {
            infocellView.setText(R.string.progress_view_infocell)
            setSpoilerVisible(true)
            spoilerView.setIconDrawable(R.drawable.j3_spoiler_progress)
            spoilerView.setText(R.string.progress_child_progress)
            setSearchVisible(true)
            bindSearch(editTextSearch)
            editTextSearch.setHint(R.string.application_edittext_searchChild)
            infoCellStateEmpty.setText(R.string.progress_overview_no_records)
        }

    }

}
