/*
 * Header for the parent's bottle-feed overview: it fills the info cell, shows the spoiler with a
 * bottle icon and its text, and sets the message shown when there are no records.
 */
package link.parent_side.children.bottles.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class ParentBottleOverviewHead : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.ps_children_bottleFeeds_overview_infocell)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_bottle_)
        holder.spoilerView.setText(R.string.ps_children_bottleFeeds_overview_spoiler)
        holder.infoCellStateEmpty.setText(R.string.ps_children_bottleFeeds_overview_no_records)
    }
}
