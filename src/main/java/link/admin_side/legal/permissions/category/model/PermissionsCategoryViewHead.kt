/*
 * Configures the list header for the permission or policy category overview: it shows the info
 * cell, add button and spoiler, wires the button to the footer listener, and picks the texts and
 * spoiler icon by the isPolicies flag.
 */
package link.admin_side.legal.permissions.category.model

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class PermissionsCategoryViewHead(
    val clickListener: FooterButtonActionable,
    var isPolicies: Boolean
) : BaseFlexibleHeader() {

    /**
     * isPolicies is mutable and is read on every bind, so changing it takes effect the next time
     * this header is bound.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        setButtonAddVisible(true)
        // setOnClickListener replaces any listener left from an earlier bind of the same holder.
        holder.buttonAdd.setOnClickListener { clickListener.onFooterButtonClick() }

        setSpoilerVisible(true)

        if (isPolicies) {
            holder.infocellView.setText(R.string.policyCategory_overview_infocell)
            holder.buttonAdd.setText(R.string.policyCategory_overview_button)
            holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_policies)
            holder.spoilerView.setText(R.string.policyCategory_overview_spoiler)
            holder.infoCellStateEmpty.setText(R.string.policyCategory_overview_no_records)
        } else {
            holder.infocellView.setText(R.string.permissionCategory_overview_infocell)
            holder.buttonAdd.setText(R.string.permissionCategory_overview_button)
            holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_permissions)
            holder.spoilerView.setText(R.string.permissionCategory_overview_spoiler)
            holder.infoCellStateEmpty.setText(R.string.permissionCategory_overview_no_records)
        }
    }
}
