/*
 * Renders one child's progress-tracker snapshot as a row in a FlexibleAdapter list. Each item is
 * built for a child and a snapshot index. bindViewHolder fills the card with the child's avatar
 * and names, then with the title and creation date of the snapshot at that index, using the n/a
 * string wherever data is missing. The view button passes that snapshot's id to the listener. The
 * stored header lets the adapter group items, and filter accepts every constraint.
 */
package link.parent_side.progress_trackers.overview.models

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.parent_side.progress_trackers.overview.data.Children
import link.parent_side.short_term.getDateFormatMMMdd

/**
 * positionInList chooses which entry of the child's snapshot list this row shows. It is unrelated
 * to the adapter's own position argument.
 */
class HistoricalTrackersOverviewListItem(
    private val context: Context,
    private val onClickListener: OnHistoricalTrackerChildClickListener,
    private val child: Children,
    private val positionInList: Int
) : AbstractItem<HistoricalTrackersOverviewListItem.HistoricalTrackersOverviewHolder>(""),
    ISectionable<HistoricalTrackersOverviewListItem.HistoricalTrackersOverviewHolder, IHeader<*>>,
    IFilterable {

    /**
     * Both objects are shared by every instance and are reused by each bind.
     */
    companion object {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
        val calendar = Calendar.getInstance()
    }

    /**
     * Placeholder for missing names, a missing snapshot and an unparsable date.
     */
    private val noInfo = context.getString(R.string.n_a)

    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.historical_trackers_overview_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ): HistoricalTrackersOverviewHolder {
        return HistoricalTrackersOverviewHolder(view, adapter)
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: HistoricalTrackersOverviewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

        holder.card.loadAvatar(child.image)
            .setFirstName(child.firstName?.capitalize() ?: noInfo)
            .setLastName(child.lastName?.capitalize() ?: noInfo)

        // Shows the snapshot at positionInList, or placeholders when there is none
        val snapshots = child.relationships?.progressTrackerSnapshots
        val snapshotsSize = snapshots?.size ?: 0
        // With 2 snapshots and positionInList 2, size 2 <= 2, so both fields show the placeholder
        // instead of indexing out of range.
        if (snapshots.isNullOrEmpty() || snapshotsSize <= positionInList) {
            holder.textTitle.text = noInfo
            holder.textCreated.text = noInfo
        } else {
            val snapshotsByPosition = snapshots[positionInList]
            holder.textTitle.text = snapshotsByPosition.title?.capitalize()
            try {
                // A null or malformed createdAt throws, and the catch shows the placeholder.
                // calendar only supplies the year, which is appended after the month-day text.
                val date = sdf.parse(snapshotsByPosition.createdAt)
                calendar.time = date
                holder.textCreated.text = "${getDateFormatMMMdd(date.time)} ${calendar.get(Calendar.YEAR)}"
            } catch (e: Exception) {
                holder.textCreated.text = noInfo
            }
        }

        // The id is looked up again at click time. With no snapshot at this index, the lambda
        // returns without calling the listener.
        holder.viewBtn.setOnClickListener {
            onClickListener.onHistoricalTrackerClick(
                child.relationships?.progressTrackerSnapshots?.getOrNull(positionInList)?.id
                    ?: return@setOnClickListener
            )
        }
    }

    override fun filter(constraint: String): Boolean {
        return true
    }

    /**
     * The title and created rows are added to the card once, when the holder is created. Binding
     * only sets their text.
     */
    class HistoricalTrackersOverviewHolder(view: View, adapter: FlexibleAdapter<*>) :
        BaseFlexibleViewHolder(view, adapter) {
        val card: ChildCardLeftAvatar = view.findViewById(R.id.historical_trackers_overview_item_card)
        val textTitle: TextView = card.addTitleForStringValue(R.string.progress_trackers_overview_title)
        val textCreated: TextView = card.addTitleForStringValue(R.string.progress_trackers_overview_created)
        val viewBtn: View = card.actionButtons.button1View
    }
}
