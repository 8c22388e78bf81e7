/*
 * Placeholder row for an empty short-term overview list: it inflates a fixed empty-item layout and
 * binds no data. It also keeps the section header that the adapter assigns, so the row can sit
 * under a header.
 */
package link.parent_side.short_term.overview.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder

class ShortTermOverviewEmptyListItem : AbstractItem<ShortTermOverviewEmptyListItem.ShortTermOverviewHolder>(""), ISectionable<ShortTermOverviewEmptyListItem.ShortTermOverviewHolder, IHeader<*>> {

    /**
     * Stays null until setHeader is called; getHeader returns it unchanged.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? = header

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_short_term_overview_empty_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ShortTermOverviewHolder {
        return ShortTermOverviewHolder(view, adapter)
    }

    /**
     * The row carries no item data, so there is nothing to bind.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ShortTermOverviewHolder, position: Int, payloads: MutableList<*>) {

    }

    class ShortTermOverviewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {

    }
}
