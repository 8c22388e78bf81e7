/*
 * Configures the shared flexible list header for the pending observation overview. initViewHolder
 * turns on the info cell, add button, spoiler and search field, then sets their texts, the spoiler
 * icon and the empty-list text from resources. The add button opens
 * PendingObservationManageActivity. Search wiring comes from the SearchBinder passed to
 * BaseFlexibleHeader.
 */
package link.admin_side.progress.pending_observation_new.overview.models

import android.content.Intent
import android.view.View

import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class PendingObservationOverviewHead(
    searchBinder: SearchBinder
) : BaseFlexibleHeader(searchBinder) {

    /**
     * Each part is made visible before its holder view gets its text.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        holder.infocellView.setText(R.string.progress_pending_overview_infocell)
        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.progress_pending_overview_btn)
        // The activity starts from the clicked view's own context, so the header needs no stored
        // Context.
        holder.buttonAdd.setOnClickListener { v: View ->
            val intent = Intent(v.context, PendingObservationManageActivity::class.java)
            v.context.startActivity(intent)
        }
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_observations)
        holder.spoilerView.setText(R.string.progress_pending_overview_spoil)
        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.progress_pending_overview_filter_hint)
        holder.infoCellStateEmpty.setText(R.string.progress_pending_overview_empty_list)
    }
}
