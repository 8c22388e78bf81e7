/*
 * Sets up the header of the departed-children overview by showing its info cell and spoiler, each
 * with departed-specific text, and giving the spoiler its own icon.
 */
package link.parent_side.children.departed.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class ChildrenParentDepartedOverviewHead : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        holder.infocellView.setText(R.string.ps_children_leaving_overview_infocell)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_departed)
        holder.spoilerView.setText(R.string.ps_children_leaving_overview_spoiler)
    }
}
