/*
 * Configures the shared list header to show only an add button, with the info cell, spoiler and
 * search hidden, and forwards add clicks to the footer button handler.
 */
package link.admin_side.daily.sun_cream.manage.models

import android.view.View
import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class SuncreamAddHeader(val onClickListener: FooterButtonActionable) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(false)
        setButtonAddVisible(true)

        holder.buttonAdd.setText(R.string.suncream_add_button_label)
        // Every bind replaces the earlier listener, so a reused holder calls this header's
        // handler.
        holder.buttonAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickListener.onFooterButtonClick()
            }
        })

        setSpoilerVisible(false)
        setSearchVisible(false)
        holder.infoCellStateEmpty.setText(R.string.suncream_add_empty_list)
    }

}
