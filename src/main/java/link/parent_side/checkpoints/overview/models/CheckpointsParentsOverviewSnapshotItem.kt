/*
 * Shows one checkpoint snapshot for a child as a card inside a section. The holder adds the title
 * and created-at rows to the card once. Each bind fills in the child's avatar and name, the
 * snapshot title and its converted creation time, and connects the view button. The item stores
 * the header the adapter assigns through ISectionable. Filtering uses the item's title from
 * AbstractItem.
 */
package link.parent_side.checkpoints.overview.models

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.babysdays.R
import link.general.models.BaseChildObject
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.utils.DateTimeFormatter

class CheckpointsParentsOverviewSnapshotItem(id: String?,
                                             private val child: BaseChildObject<*>,
                                             private val checkpointSnapshot: CheckpointSnapshot,
                                             private val onViewClick: (BaseChildObject<*>, CheckpointSnapshot) -> Unit) : AbstractItem<CheckpointsParentsOverviewSnapshotItem.CheckpointsParentsOverviewItemVH>(id), ISectionable<CheckpointsParentsOverviewSnapshotItem.CheckpointsParentsOverviewItemVH, IHeader<*>>, IFilterable {


    override fun getLayoutRes(): Int {
        return R.layout.layout_checkpoints_overview_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): CheckpointsParentsOverviewItemVH {
        return CheckpointsParentsOverviewItemVH(view, adapter)
    }

    /**
     * The card setters are chained, and the expand button is hidden on every bind, since a card in
     * this list has nothing to expand.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: CheckpointsParentsOverviewItemVH, position: Int, payloads: List<Any>?) {
        holder.card.loadAvatar(child.image)
                .setFirstName(child.firstName)
                .setLastName(child.lastName)
                .hideExpandCollapseButton()

        holder.title.setText(checkpointSnapshot.title)
        holder.createdAt.setText(DateTimeFormatter.getDateTimeConverted(checkpointSnapshot.createdAt))
        // The listener is replaced on each bind and passes both the child and the snapshot, so the
        // callback gets the pair for this row even after recycling.
        holder.btnView.setOnClickListener { onViewClick(child, checkpointSnapshot) }
    }


    class CheckpointsParentsOverviewItemVH(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val card: ChildCardLeftAvatar = view.findViewById(R.id.checkpoints_overview_item_card)
        val btnView: View = card.actionButtons.button1View
        /**
         * These rows are added in the holder's constructor, so each card gets them once. Binding
         * only changes their text and never adds more rows.
         */
        val title: TextView = card.addTitleForStringValue(R.string.checkpoints_snapshot_item_title)
        val createdAt: TextView = card.addTitleForStringValue(R.string.checkpoints_snapshot_item_created)
    }

    /**
     * Filtering checks the item's title from AbstractItem, not checkpointSnapshot.title shown on
     * the card. The constraint is not lowercased, and a null title gives false.
     */
    override fun filter(constraint: String): Boolean {
        return this.getTitle()?.toLowerCase()?.trim { it <= ' ' }?.contains(constraint) ?: false
    }

    /**
     * The adapter sets this through setHeader to link the item to its section. It stays null until
     * set, and getHeader then returns null.
     */
    private var header: IHeader<*>? = null
    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }


    override fun toString(): String {
        return "PrivateMsgOverviewItem[" + super.toString() + "]"
    }

}
