/*
 * Renders one child as a row in the progress-tracker overview list. The row shows the child's full
 * name and photo, and tapping its view frame hands the child to the listener. The adapter first
 * creates a holder from the layout, and bindViewHolder then fills it. The header field lets the
 * adapter place the row under a section.
 */
package link.parent_side.progress_trackers.overview.models

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.PicassoTrustAll
import link.parent_side.progress_trackers.overview.data.Children

class CurrentTrackerOverviewListItem(
    private val context: Context,
    private val onClickListener: OnCurrentTrackerChildClickListener,
    private val child: Children
) : AbstractItem<CurrentTrackerOverviewListItem.CurrentTrackerOverviewHolder>(""),
    ISectionable<CurrentTrackerOverviewListItem.CurrentTrackerOverviewHolder, IHeader<*>>,
    IFilterable {

    private val noInfo = context.getString(R.string.n_a)

    /**
     * Null until the adapter assigns a section header through setHeader.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_current_tracker_overview_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ): CurrentTrackerOverviewHolder {
        return CurrentTrackerOverviewHolder(view, adapter)
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>, holder: CurrentTrackerOverviewHolder, position: Int,
        payloads: MutableList<Any>
    ) {
        // Joins first and last name with one space, so Ann and Lee become Ann Lee.
        holder.childNameTv.text = "${child.firstName} ${child.lastName}"
        // The listener is reattached on every bind, so a recycled holder always reports the child
        // it currently shows rather than an earlier one.
        holder.viewBtn.setOnClickListener {
            onClickListener.onCurrentTrackerClick(child)
        }
        // Loads the child's image into the holder's image view on each bind, replacing whatever
        // the recycled view showed before.
        PicassoTrustAll.loadImage(child.image, holder.childImage)
    }

    /**
     * Accepts every constraint, so filtering the adapter never hides this row.
     */
    override fun filter(constraint: String): Boolean {
        return true
    }

    class CurrentTrackerOverviewHolder(view: View, adapter: FlexibleAdapter<*>) :
        BaseFlexibleViewHolder(view, adapter) {

        var childImage: ImageView = view.findViewById(R.id.childImage)
        var childNameTv: TextView = view.findViewById(R.id.childNameTv)
        val viewBtn: View = view.findViewById(R.id.viewFrame)
    }
}
