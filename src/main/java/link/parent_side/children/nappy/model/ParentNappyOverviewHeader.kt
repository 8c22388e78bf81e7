/*
 * Sets up the header of the parent nappy overview list: the info cell text, a visible spoiler with
 * a nappy icon and its text, and the text of the empty-state cell.
 */
package link.parent_side.children.nappy.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class ParentNappyOverviewHeader : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.ps_children_toileting_overview_infocell_android)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_nappy_)
        holder.spoilerView.setText(R.string.ps_children_toileting_overview_spoiler)
        holder.infoCellStateEmpty.setText(R.string.toileting_overview_no_records)
    }
}
