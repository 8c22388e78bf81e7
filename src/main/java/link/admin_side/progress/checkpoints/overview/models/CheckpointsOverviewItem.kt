/*
 * Renders one child as an expandable row in the checkpoints overview list, on a
 * ChildCardLeftAvatar showing avatar, names, date of birth and age. The view holder adds the
 * date-of-birth and age views once when it is created, and bindViewHolder fills them from the
 * child on each bind. Whether the expand/collapse control appears depends on the item's sub-items.
 * The card's first action button hands the child back through onViewClick.
 */
package link.admin_side.progress.checkpoints.overview.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable

import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.babysdays.R
import link.general.models.BaseChildObject
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.utils.DateFormat
import link.general.utils.DateUtils

class CheckpointsOverviewItem (
        id: String?,
        private val child: BaseChildObject<List<CheckpointSnapshot>>,
        private val onViewClick: (BaseChildObject<List<CheckpointSnapshot>>) -> Unit
) : BaseExpandableItem<CheckpointsOverviewItem.CheckpointsOverviewItemVH>(id), IFilterable {
    class CheckpointsOverviewItemVH(view: View, adapter: FlexibleAdapter<*>)
        : BaseExpandableViewHolder(view, adapter) {
        val card: ChildCardLeftAvatar = view.findViewById(R.id.checkpoints_overview_item_card)
        val btnView: View = card.actionButtons.button1View

        /**
         * Adding the extra views here, not in bind, means they are created once per holder and not
         * again when the holder is rebound.
         */
        init {
            card.addDOBView().addAgeView()
        }
    }

    override fun getLayoutRes(): Int = R.layout.layout_checkpoints_overview_item

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: CheckpointsOverviewItemVH, position: Int, payloads: MutableList<Any>?) {
        holder.card.loadAvatar(this.child.image)
                .setFirstName(this.child.firstName)
                .setLastName(this.child.lastName)
                .setDOB(DateFormat(DateUtils.getRightDate(this.child.birth)).currentDateFormat)
                .setAge(DateUtils.getStringAge(this.child.birth) + holder.contentView.context.getString(R.string.progress_months))


        // A child with no sub-items, whether null or empty, gets no expand control, so the card
        // never offers an expansion that would show nothing.
        if (subItems.isNullOrEmpty())
            holder.card.hideExpandCollapseButton()
        else {
            holder.card.enableExpandCollapseButton()
            holder.card.setExpanded(isExpanded)
        }

        // The listener is set again on every bind, so a recycled holder reports the child it now
        // shows.
        holder.btnView.setOnClickListener { onViewClick(child) }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): CheckpointsOverviewItemVH = CheckpointsOverviewItemVH(view, adapter)

    /**
     * Only the title is lowercased and trimmed, so the constraint is compared as given. A title of
     * " Anna " matches "an". A null title never matches.
     */
    override fun filter(constraint: String): Boolean {
        return this.title?.toLowerCase()?.trim()?.contains(constraint)  ?: false
    }

    override fun toString(): String {
        return "${CheckpointsOverviewItem::class.java.simpleName}[${super.toString()}]"
    }

    override fun getExpansionLevel(): Int {
        return 1
    }

    /**
     * The same text is returned for every position.
     */
    override fun getBubbleText(position: Int): String {
        return "TopBottomMargin"
    }
}
