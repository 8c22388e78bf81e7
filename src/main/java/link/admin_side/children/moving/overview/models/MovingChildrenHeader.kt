/*
 * Sets up the moving-children overview header. It fills the info cell and shows an add button
 * whose clicks go to the supplied FooterButtonActionable. It also shows a spoiler with its own
 * icon and text, and a search field with a hint and an empty-state message.
 */
package link.admin_side.children.moving.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class MovingChildrenHeader(searchBinder: SearchBinder, val onClickListener: FooterButtonActionable)
    : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {

        holder.infocellView.setText(R.string.children_moving_overview_infocell)

        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.children_moving_overview_button)
        // The header decides nothing about the click itself; whatever onClickListener implements
        // runs.
        holder.buttonAdd.setOnClickListener {
            onClickListener.onFooterButtonClick()
        }

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_moving)
        holder.spoilerView.setText(R.string.children_moving_overview_spoiler)

        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.children_moving_overview_no_records)
    }
}
