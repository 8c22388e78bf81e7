/*
 * Configures the shared list header for the helpers overview screen. When the header's view holder
 * is bound, it fills the info cell, add button, spoiler and empty-state texts from string
 * resources, and sends add-button taps to the supplied FooterButtonActionable.
 */
package link.admin_side.manage.diaryhelpers.overview.models

import android.view.View

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class HelpersOverviewHead(
        searchBinder: SearchBinder,
        val onClickListener: FooterButtonActionable
) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {

        with(holder) {
            infocellView.setText(R.string.menuHelpers_overview_infocell)

            setButtonAddVisible(true)
            buttonAdd.setText(R.string.menuHelpers_overview_button)
            // Setting the listener on each bind replaces any earlier listener on the same button,
            // so a rebound holder does not fire the action twice.
            buttonAdd.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    onClickListener.onFooterButtonClick()
                }
            })

            setSpoilerVisible(true)
            spoilerView.setIconDrawable(R.drawable.j3_spoiler_helpers);
            spoilerView.setText(R.string.menuHelpers_overview_spoiler)

            infoCellStateEmpty.setText(R.string.menuHelpers_overview_no_records)
        }
    }
}
