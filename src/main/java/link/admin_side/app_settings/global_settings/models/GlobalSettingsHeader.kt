/*
 * Header for the global settings list that puts a fixed info-cell text in its view holder and
 * turns the spoiler off.
 */
package link.admin_side.app_settings.global_settings.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class GlobalSettingsHeader : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.general_settings_edit_infocell)
        setSpoilerVisible(false)
    }
}
