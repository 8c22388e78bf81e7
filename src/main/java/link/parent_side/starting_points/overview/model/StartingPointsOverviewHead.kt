/*
 * Configures the shared flexible list header for the starting points overview: it sets the body,
 * spoiler icon and text, and empty-state text, and shows the spoiler while hiding the add button
 * and search.
 */
package link.parent_side.starting_points.overview.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class StartingPointsOverviewHead : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {

        holder.infocellView.setText(R.string.starting_points_overview_body)
        setButtonAddVisible(false)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_starting_points)
        holder.spoilerView.setText(R.string.starting_points_overview_spoiler)
        setSearchVisible(false)
        holder.infoCellStateEmpty.setText(R.string.starting_points_overview_empty)
    }
}
