/*
 * Sets up the header above the regular visitors list: an info text, an add button, a spoiler with
 * icon and text, and the text for an empty list. Everything is set inside initViewHolder on the
 * holder it receives. The only state kept is the footer callback from the constructor, which the
 * add button calls on each tap.
 */
package link.admin_side.settings.visitors.regular.overview.models

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class RegularVisitorsOverviewHead(private val onClickListener: FooterButtonActionable) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {

        holder.infocellView.setText(R.string.settings_regVisitors_overview_infocell)
        // Visibility flags are set alongside the holder views; the base header uses them to decide
        // which of its sections appear.
        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.settings_regVisitors_overview_button)
        // The add button forwards taps to the same callback the footer button uses, so both
        // trigger one action.
        holder.buttonAdd.setOnClickListener { onClickListener.onFooterButtonClick() }
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_visitor)
        holder.spoilerView.setText(R.string.settings_regVisitors_overview_spoiler)
        // This text is for the state with no records.
        holder.infoCellStateEmpty.setText(R.string.settings_regVisitors_overview_no_records)
    }
}
