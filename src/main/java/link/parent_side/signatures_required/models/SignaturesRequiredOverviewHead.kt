/*
 * Header for the parent-side list of pending signatures: initViewHolder sets up the info cell, a
 * spoiler bar with a refresh icon and the empty-list text, and bindViewHolder retitles the spoiler
 * from the adapter's item count.
 */
package link.parent_side.signatures_required.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class SignaturesRequiredOverviewHead(val onRefreshClicked: () -> Unit) :
  BaseFlexibleHeader() {

  override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
    setInfoCellVisible(true)
    holder.infocellView.setText(R.string.ps_signatures_required_overview_infocell)

    setSpoilerVisible(true)
    holder.spoilerView.setIconDrawable(R.drawable.ic_sign_pen)
    holder.spoilerView.setText(R.string.ps_signatures_required_overview_toolbar)
    // Tapping the right-hand refresh icon only invokes the onRefreshClicked lambda given to the
    // constructor.
    holder.spoilerView.setCustomRightDrawable(R.drawable.ic_refresh) { onRefreshClicked() }

    holder.infoCellStateEmpty.setText(R.string.ps_signatures_required_overview_emptyList)
  }

  override fun bindViewHolder(
    adapter: FlexibleAdapter<*>,
    holder: BaseFlexibleHeaderVH,
    position: Int,
    payloads: List<*>?
  ) {
    super.bindViewHolder(adapter, holder, position, payloads)

    // mainItemCount excludes headers and footers, so 3 rows give the count-formatted title with 3,
    // and 0 falls back to the plain toolbar title.
    val size = adapter.mainItemCount
    if (size > 0) {
      holder.spoilerView.setText(
        holder.contentView.resources.getString(R.string.ps_signatures_required_overview_spoiler_android, size)
      )
    } else {
      holder.spoilerView.setText(
        holder.contentView.resources.getString(R.string.ps_signatures_required_overview_toolbar)
      )
    }
  }
}
