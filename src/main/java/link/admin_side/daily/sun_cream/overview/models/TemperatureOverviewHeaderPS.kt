/*
 * Sets up the temperature overview section header when its holder is initialised. It shows the
 * parent info-cell text, makes the spoiler visible with a thermometer icon and its text, and sets
 * the message shown for an empty list.
 */
package link.admin_side.daily.sun_cream.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class TemperatureOverviewHeaderPS(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.temperature_overview_infocell_parent)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_thermometer)
        holder.spoilerView.setText(R.string.temperature_overview_spoiler_ps)
        holder.infoCellStateEmpty.setText(R.string.temperature_add_empty_list)
    }
}
