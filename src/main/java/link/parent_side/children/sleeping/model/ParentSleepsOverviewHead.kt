/*
 * Fills the shared flexible-list header for the parents' sleep overview with its info text, a
 * visible spoiler carrying a sleep icon and text, and the message shown when there are no records.
 */
package link.parent_side.children.sleeping.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class ParentSleepsOverviewHead : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        with(holder) {
            infocellView.setText(R.string.ps_children_sleeping_overview_infocell)

            setSpoilerVisible(true)
            spoilerView.setIconDrawable(R.drawable.j3_spoiler_sleep)
            spoilerView.setText(R.string.ps_children_sleeping_overview_spoiler)

            infoCellStateEmpty.setText(R.string.ps_children_sleeping_overview_no_records)
        }
    }

}
