/*
 * Sets up a sun cream header variant with info text, a spoiler and empty-state text, but no search
 * binder and no add button handler.
 */
package link.admin_side.daily.sun_cream.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class SuncreamOverviewHeaderPS : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.suncream_overview_infocell)

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_suncream)
        holder.spoilerView.setText(R.string.suncream_overview_spoiler)
        holder.infoCellStateEmpty.setText(R.string.suncream_overview_no_records)
    }


    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)

        // Runs after the base bind, so the add button and the search field follow the header's
        // current isEnabled flag on every rebind.
        holder.buttonAdd.isEnabled = isEnabled
        holder.editTextSearch.isEnabled = isEnabled
    }

}
