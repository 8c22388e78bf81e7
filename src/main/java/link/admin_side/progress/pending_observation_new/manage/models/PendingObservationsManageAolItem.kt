/*
 * Shows one AOL interaction item as a row in a FlexibleAdapter list, under a parent
 * PendingObservationsManageExpandable group. The two colours are parsed once when the item is
 * built, and bindViewHolder then fills the cached views of PendingObservationsInfoItemVH with the
 * icon, titles, colours and checkpoint marker. A tap on the row passes both the parent group and
 * this item to the listener given to the constructor.
 */
package link.admin_side.progress.pending_observation_new.manage.models

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.ImageUtils
import link.general.utils.TextUtils

class PendingObservationsManageAolItem(
    id: String?,
    internal val eyoItem: AOLInteractItemModel,
    private val parentExpandableItemParents: PendingObservationsManageExpandable,
    private val aolViewListener: (PendingObservationsManageExpandable, PendingObservationsManageAolItem) -> Unit
) : AbstractItem<PendingObservationsManageAolItem.PendingObservationsInfoItemVH>(id) {

    private val headerColor: Int
    private val color: Int

    /**
     * Color.parseColor throws IllegalArgumentException for a string it can't parse, so a bad
     * colour fails here when the item is built, not later at bind time.
     */
    init {
        headerColor = Color.parseColor(eyoItem.itemColor)
        color = Color.parseColor(eyoItem.typeColor)
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<out IFlexible<*>>?
    ): PendingObservationsInfoItemVH {
        return PendingObservationsInfoItemVH(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: PendingObservationsInfoItemVH,
        position: Int,
        payloads: List<*>
    ) {
        ImageUtils.setIcon(holder.icon, eyoItem.typeIcon)

        //stage/type, or type only when there is no stage
        holder.title.text = TextUtils.fromHtml(
            when {
                // Whitespace counts as no stage: a stageTitle of "  " shows only typeTitle, while
                // "Two" with "Observation" shows "Two/Observation".
                !eyoItem.stageTitle.isNullOrBlank() -> {
                    eyoItem.stageTitle + "/" + eyoItem.typeTitle
                }
                else -> {
                    eyoItem.typeTitle
                }
            }
        )

        holder.titleIconWrapper.setBackgroundColor(color)

        holder.description.text = TextUtils.fromHtml(eyoItem.itemTitle)
        holder.headerDescriptionWrapper.setBackgroundColor(headerColor)

        // GONE rather than INVISIBLE, so rows that are not checkpoints keep no space for the icon.
        holder.checkPointIcon.visibility =
            if (eyoItem.itemModel.isCheckpoint) View.VISIBLE else View.GONE

        // The listener is set again on every bind, so a recycled holder reports the item that is
        // bound to it now.
        holder.contentView.setOnClickListener {
            aolViewListener.invoke(parentExpandableItemParents, this@PendingObservationsManageAolItem)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_aol_selected_item_view_new
    }

    /**
     * Looks up each child view once per holder, so bindViewHolder only sets values on them.
     */
    class PendingObservationsInfoItemVH(view: View, adapter: FlexibleAdapter<*>?) :
        BaseFlexibleViewHolder(view, adapter) {
        val icon: ImageView = view.findViewById(R.id.layout_aol_selected_item_view_new_icon)
        val titleIconWrapper: View =
            view.findViewById(R.id.layout_aol_selected_item_view_new_icon_title_wrapper)
        val title: TextView = view.findViewById(R.id.layout_aol_selected_item_view_new_title)
        val headerDescriptionWrapper: View =
            view.findViewById(R.id.layout_aol_selected_item_view_new_header_description_wrapper)
        val checkPointIcon: ImageView =
            view.findViewById(R.id.layout_aol_selected_item_view_new_checkpoint_icon)
        val header: TextView = view.findViewById(R.id.layout_aol_selected_item_view_new_header)
        val description: TextView = view.findViewById(R.id.layout_aol_selected_item_view_new_description)
    }
}
