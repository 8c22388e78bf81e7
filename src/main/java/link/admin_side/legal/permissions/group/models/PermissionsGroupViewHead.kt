/*
 * Configures the list header for the permission or policy group screen: it shows the info cell,
 * add button and spoiler, routes the add button to the footer listener, and takes its texts and
 * spoiler icon from one of two string sets chosen by isPolicies.
 */
package link.admin_side.legal.permissions.group.models

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class PermissionsGroupViewHead(private val clickListener: FooterButtonActionable, private val isPolicies: Boolean) : BaseFlexibleHeader() {


    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        setButtonAddVisible(true)
        holder.buttonAdd.setOnClickListener { clickListener.onFooterButtonClick() }

        setSpoilerVisible(true)

        // The policy branch uses the policyGroup overview strings, while the permission branch
        // uses permissionGroup view strings, including a separate empty-state text.
        if (isPolicies) {
            holder.infocellView.setText(R.string.policyGroup_overview_infocell)
            holder.buttonAdd.setText(R.string.policyGroup_overview_button)
            holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_policies)
            holder.spoilerView.setText(R.string.policyGroup_overview_spoiler)
            holder.infoCellStateEmpty.setText(R.string.policyGroup_overview_no_groups)
        } else {
            holder.infocellView.setText(R.string.permissionGroup_view_infocell)
            holder.buttonAdd.setText(R.string.permissionGroup_view_button)
            holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_permissions)
            holder.spoilerView.setText(R.string.permissionGroup_view_spoiler)
            holder.infoCellStateEmpty.setText(R.string.permissionGroup_view_no_records)
        }

    }
}
