/*
 * Fills the shared flexible header for the parent permissions or policies overview. isPolicies
 * picks the info text, spoiler icon and spoiler text, while the empty-state message is the same
 * for both.
 */
package link.parent_side.permissions.overview.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class ParentPermissionsOverviewHeader(private val isPolicies: Boolean) : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        holder.infocellView.setText(if (isPolicies) R.string.ps_policies_assign_overview_infocell else R.string.ps_permissions_assign_overview_infocell)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(if (isPolicies) R.drawable.j3_spoiler_policies else R.drawable.j3_spoiler_permissions)
        holder.spoilerView.setText(if (isPolicies) R.string.ps_policies_assign_overview_spoiler else R.string.ps_permissions_assign_overview_spoiler)
        holder.infoCellStateEmpty.setText(R.string.ps_children_bottleFeeds_overview_no_records)
    }
}
