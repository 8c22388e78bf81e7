/*
 * Renders one checkpoint snapshot of a child as a sub-row in the checkpoints overview list, on a
 * TitleValueCard showing creation time, title and notes. The view holder builds the three
 * title/value rows once and keeps the returned text views, so binding only sets their text. The
 * card's two action buttons pass the owning child and the snapshot to the view and delete
 * callbacks. The delete callback also receives the adapter position.
 */
package link.admin_side.progress.checkpoints.overview.models

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.babysdays.R
import link.general.models.BaseChildObject
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.TitleValueCard
import link.general.utils.DateTimeFormatter

import org.apache.commons.lang3.StringUtils

class CheckpointsOverviewSnapshotItem(
        id: String?,
        private val child: BaseChildObject<List<CheckpointSnapshot>>,
        private val checkpointSnapshot: CheckpointSnapshot,
        private val onViewClickListener: (BaseChildObject<List<CheckpointSnapshot>>, CheckpointSnapshot) -> Unit,
        private val onDeleteClickListener: (BaseChildObject<List<CheckpointSnapshot>>, CheckpointSnapshot, Int) -> Unit
): AbstractItem<CheckpointsOverviewSnapshotItem.CheckpointsOverviewSnapshotItemVH>(id), IFilterable {

    class CheckpointsOverviewSnapshotItemVH(view: View, adapter: FlexibleAdapter<*>?): BaseFlexibleViewHolder(view, adapter) {
        val card: TitleValueCard = view.findViewById(R.id.checkpoints_overview_snapshot_item_card)
        /**
         * Each addTitleForStringValue call returns the value TextView of the row it adds. That
         * view is kept here and filled in bindViewHolder.
         */
        val txtCreated: TextView = card.addTitleForStringValue(R.string.checkpoints_snapshot_item_created_at)
        val txtTitle: TextView = card.addTitleForStringValue(R.string.checkpoints_snapshot_item_title)
        val txtNotes: TextView = card.addTitleForStringValue(R.string.checkpoints_snapshot_item_notes)
        val btnView: TitleValueActionButton = card.actionButtons.button1View
        val btnDelete: TitleValueActionButton = card.actionButtons.button2View
    }

    override fun getLayoutRes(): Int = R.layout.layout_checkpoints_overview_snaphot_item

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: CheckpointsOverviewSnapshotItemVH, position: Int, payloads: MutableList<Any>?) {
        holder.txtCreated.text = DateTimeFormatter.getDateTimeConverted(this.checkpointSnapshot.createdAt)
        // StringUtils.capitalize upper-cases only the first character and leaves the rest as is,
        // so "first steps" becomes "First steps". A null title or note stays null.
        holder.txtTitle.text = StringUtils.capitalize(this.checkpointSnapshot.title)
        holder.txtNotes.text = StringUtils.capitalize(this.checkpointSnapshot.note)
        holder.btnView.setOnClickListener { onViewClickListener(child, checkpointSnapshot) }
        // The position is captured when the row is bound. If rows above it shift without a rebind,
        // the callback still receives the old index.
        holder.btnDelete.setOnClickListener { onDeleteClickListener(child, checkpointSnapshot, position) }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): CheckpointsOverviewSnapshotItemVH = CheckpointsOverviewSnapshotItemVH(view, adapter)

    /**
     * Filtering follows the same rule as the parent row: only the title is lowercased and trimmed,
     * and a null title never matches.
     */
    override fun filter(constraint: String): Boolean {
        return this.title?.toLowerCase()?.trim()?.contains(constraint)  ?: false
    }

    /**
     * The type name wraps the base string, which tells snapshot rows apart from child rows in
     * logs.
     */
    override fun toString(): String {
        return "CheckpointsOverviewSnapshotItem[${super.toString()}]"
    }


}
