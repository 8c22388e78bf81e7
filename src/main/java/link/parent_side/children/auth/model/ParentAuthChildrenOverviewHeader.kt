/*
 * Section header for the authorised-persons overview list. On binding it sets the info-cell text,
 * makes the spoiler visible with its icon and text, and sets the message shown when the section
 * has no records.
 */
package link.parent_side.children.auth.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class ParentAuthChildrenOverviewHeader : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.ps_children_authorised_overview_infocell)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_authorised)
        holder.spoilerView.setText(R.string.ps_children_authorised_overview_spoiler)
        holder.infoCellStateEmpty.setText(R.string.authorizedPersons_overview_no_records)
    }
}
