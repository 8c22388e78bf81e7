/*
 * Sets up the header of the pending-observation overview list. It makes the info cell, an add
 * button, a spoiler and a search field visible, gives each its text, and sets the message for an
 * empty list. The add button opens PendingObservationManageActivity.
 */
package link.admin_side.progress.pending_observation.overview.models

import android.content.Intent

import link.admin_side.progress.pending_observation.manage.PendingObservationManageActivity
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class PendingObservationOverviewHead(binder: SearchBinder?) : BaseFlexibleHeader(binder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        holder.infocellView.setText(R.string.progress_pending_overview_infocell)

        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.progress_pending_overview_btn)
        // The intent carries no extras, so the manage screen opens without any preselected data.
        // It uses the context of the clicked view.
        holder.buttonAdd.setOnClickListener {
            it.context.startActivity(Intent(it.context, PendingObservationManageActivity::class.java))
        }

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_observations)
        holder.spoilerView.setText(R.string.progress_pending_overview_spoil)

        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.progress_pending_overview_filter_hint)

        holder.infoCellStateEmpty.setText(R.string.progress_pending_overview_empty_list)
    }
}
