/*
 * List header for the temperature-add screen that shows only an add button and an empty-list
 * message. The info cell, spoiler and search are hidden.
 */
package link.admin_side.medical.temperature.manage.models

import android.view.View
import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class TemperatureAddHeader(val onClickListener: FooterButtonActionable) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        setInfoCellVisible(false)
        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.temperature_add_button_label)
        // Taps are passed to the owner's FooterButtonActionable instead of being handled here.
        holder.buttonAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onClickListener.onFooterButtonClick()
            }
        })
        setSpoilerVisible(false)
        setSearchVisible(false)
        holder.infoCellStateEmpty.setText(R.string.temperature_add_empty_list)
    }
}
