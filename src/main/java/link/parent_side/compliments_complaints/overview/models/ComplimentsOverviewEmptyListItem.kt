/*
 * A FlexibleAdapter list item that shows one empty-state info cell in the compliments overview.
 * The adapter calls createViewHolder on the view inflated from getLayoutRes, and the holder looks
 * up the InfocellView once. bindViewHolder then gives that view its margins and the empty message.
 * The adapter attaches the section header through setHeader, and getHeader returns it. filter
 * never matches a constraint.
 */
package link.parent_side.compliments_complaints.overview.models

import android.content.Context
import android.view.View
import android.view.ViewGroup
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InfocellView

class ComplimentsOverviewEmptyListItem(internal val context: Context) : AbstractItem<ComplimentsOverviewEmptyListItem.ComplimentsOverviewHolder>(""),
        ISectionable<ComplimentsOverviewEmptyListItem.ComplimentsOverviewHolder, IHeader<*>>, IFilterable {

    /**
     * Holds the section header for ISectionable; it stays null until the adapter calls setHeader.
     */
    private var mHeader: IHeader<*>? = null


    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ComplimentsOverviewHolder {
        return ComplimentsOverviewHolder(view, adapter)
    }

    /**
     * Builds new MarginLayoutParams on each bind, which replace the params from the layout: full
     * width, wrap height, a top margin from the dimen resource and zero on the other sides.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ComplimentsOverviewHolder, position: Int, payloads: MutableList<Any>) {
        val infoCellStateEmpty = holder.infoCellStateEmpty

        val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The margin is read through the holder view's context, not through the item's context
        // field.
        val marginTop = holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.figma_margin_16)
        params.setMargins(0, marginTop, 0, 0)
        infoCellStateEmpty.layoutParams = params
        infoCellStateEmpty.setText(R.string.compliments_overview_empty)
    }

    override fun getHeader(): IHeader<*>? {
        return mHeader
    }

    override fun setHeader(header: IHeader<*>) {
        mHeader = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_infocellview
    }

    /**
     * Returns false for any constraint, including an empty one.
     */
    override fun filter(constraint: String): Boolean {
        return false
    }

    class ComplimentsOverviewHolder(
            view: View, adapter: FlexibleAdapter<*>
    ) : BaseFlexibleViewHolder(view, adapter) {

        /**
         * The InfocellView is found by the id txt_infocell_root in layout_infocellview.
         */
        val infoCellStateEmpty: InfocellView = view.findViewById(R.id.txt_infocell_root)

    }

}
