/*
 * Header for the locations overview list. On each holder setup it fills the info cell, shows a
 * spoiler with a location icon and merge text, and sets the empty-state message.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class LocationFlexibleHeader : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.locations_overview_infocell)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.location_header_icon)
        holder.spoilerView.setText(R.string.locations_merge_spoiler)
        holder.infoCellStateEmpty.setText(R.string.locations_overview_no_records)
    }
}
