/*
 * Sets up the compliments overview header when its view holder is initialised. It shows the info
 * cell and the add button, both with compliment texts. A click on the button goes to the
 * FooterButtonActionable given at construction, and the header also sets the text for the empty
 * state.
 */
package link.parent_side.compliments_complaints.overview.models

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class ComplimentsOverviewItemHeader(private val footerButtonActionable: FooterButtonActionable) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {

        setInfoCellVisible(true)
        holder.infocellView.setText(R.string.compliments_overview_infocell)

        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.compliments_overview_button)
        holder.buttonAdd.setOnClickListener { footerButtonActionable.onFooterButtonClick() }

        holder.infoCellStateEmpty.setText(R.string.compliments_overview_empty)
    }
}
