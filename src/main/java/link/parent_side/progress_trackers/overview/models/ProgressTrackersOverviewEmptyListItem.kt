/*
 * Placeholder row for the progress-tracker overview, drawn from a fixed layout with no data of its
 * own. Like the other rows, it can sit under a section header, which the adapter stores through
 * setHeader. Its holder looks up no views, and binding does nothing because nothing changes
 * between uses.
 */
package link.parent_side.progress_trackers.overview.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder

class ProgressTrackersOverviewEmptyListItem(
) : AbstractItem<ProgressTrackersOverviewEmptyListItem.ProgressTrackersOverviewHolder>(""),
    ISectionable<ProgressTrackersOverviewEmptyListItem.ProgressTrackersOverviewHolder, IHeader<*>> {

    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_progress_trackers_overview_empty_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ): ProgressTrackersOverviewHolder {
        return ProgressTrackersOverviewHolder(view, adapter)
    }

    /**
     * Empty because the layout has no per-item values to fill.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>, holder: ProgressTrackersOverviewHolder, position: Int,
        payloads: MutableList<Any>
    ) {
    }

    class ProgressTrackersOverviewHolder(view: View, adapter: FlexibleAdapter<*>) :
        BaseFlexibleViewHolder(view, adapter)
}
