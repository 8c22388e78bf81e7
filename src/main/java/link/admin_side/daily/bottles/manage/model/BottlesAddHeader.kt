/*
 * Configures the bottle-feed list header to show only the add button, which calls the supplied
 * callback, with info cell, spoiler and search hidden and an empty-state message set.
 */
package link.admin_side.daily.bottles.manage.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class BottlesAddHeader(private val onBtnAddBottleClicked: () -> Unit) : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(false)

        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.bottleFeeds_button_add)
        holder.buttonAdd.setOnClickListener { onBtnAddBottleClicked() }

        setSpoilerVisible(false)
        setSearchVisible(false)

        holder.infoCellStateEmpty.setText(R.string.bottleFeeds_add_no_records)
    }
}
