/*
 * Configures the list header for the permissions or policies list: it shows the info cell, add
 * button and spoiler, sends add button clicks to the footer listener, and sets the texts and
 * spoiler icon for the kind fixed at construction by isPolicies.
 */
package link.admin_side.legal.permissions.permission.model

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class PermissionViewHead(private val clickListener: FooterButtonActionable, private val isPolicies: Boolean) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        setButtonAddVisible(true)
        // Each bind sets the listener again, so a recycled holder calls this header's listener
        // rather than one from an earlier bind.
        holder.buttonAdd.setOnClickListener { clickListener.onFooterButtonClick() }

        setSpoilerVisible(true)

        if (isPolicies) {
            holder.infocellView.setText(R.string.policies_overview_infocell)
            holder.buttonAdd.setText(R.string.policies_overview_button)
            holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_policies)
            holder.spoilerView.setText(R.string.policies_overview_spoiler)
            holder.infoCellStateEmpty.setText(R.string.policies_assign_view_no_records)
        } else {
            holder.infocellView.setText(R.string.permissions_overview_infocell)
            holder.buttonAdd.setText(R.string.permissions_overview_button)
            holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_permissions)
            holder.spoilerView.setText(R.string.permissions_overview_spoiler)
            holder.infoCellStateEmpty.setText(R.string.permissions_view_no_records)
        }
    }
}
