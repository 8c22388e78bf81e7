/*
 * Configures the shared flexible header for the next-steps overview list. It sets an info text, a
 * spoiler row with an icon and label, a search box wired to the given SearchBinder, and a message
 * for the empty state.
 */
package link.admin_side.progress.next_steps_new.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

/**
 * Overview [BaseFlexibleHeader] extension that shows head info cell [TextView]
 */
class NextStepsOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {

    /**
     * Spoiler and search visibility are both switched on here, so every bound holder shows both
     * rows.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.nextsteps_IndH_IndB)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_nextsteps)
        holder.spoilerView.setText(R.string.ns_view_spoil)

        setSearchVisible(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.application_messageCell_item)
    }
}
