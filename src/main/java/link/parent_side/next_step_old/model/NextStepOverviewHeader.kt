/*
 * Fills the shared flexible header for the parent next-step list: the info cell text, a visible
 * spoiler with its icon and text, and the empty-state message.
 */
package link.parent_side.next_step_old.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class NextStepOverviewHeader : BaseFlexibleHeader() {
  override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
      holder.infocellView.setText(R.string.parent_NS_BH)
      setSpoilerVisible(true)
      holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_nextsteps_)
      holder.spoilerView.setText(R.string.ns_view_parent_spoil)
      holder.infoCellStateEmpty.setText(R.string.temperature_add_empty_list)
  }
}
