/*
 * Draws one pending parent observation entry inside a PendingParentsObservationsExpandable group
 * from an AOLInteractItemModel. It uses the same layout and the same bind steps as
 * PendingParentsObservationsAolItem: icon, colours, title, description and checkpoint mark. It
 * takes only a view callback, though. Tapping the row calls aolViewListener with the parent group
 * and this item. Its view holder looks up no remove button, so this class sets no click handler on
 * that button.
 */
package link.admin_side.progress.progress_new.pending.models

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

class PendingParentsObservationsCoelItem(id: String
        , internal val eyoItem: AOLInteractItemModel
        , private val parentExpandableItemParents: PendingParentsObservationsExpandable
        , private val aolViewListener: (PendingParentsObservationsExpandable, PendingParentsObservationsCoelItem) -> Unit) : AbstractItem<PendingParentsObservationsCoelItem.PendingObservationsInfoItemVH>(id) {
    /**
     * Parsed once when the item is built; a colour string that Color.parseColor cannot read makes
     * creating the item throw.
     */
    private val headerColor = Color.parseColor(eyoItem.itemColor)
    private val color = Color.parseColor(eyoItem.typeColor)

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>): PendingObservationsInfoItemVH = PendingObservationsInfoItemVH(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: PendingObservationsInfoItemVH, position: Int, payloads: List<*>) {
        ImageUtils.setIcon(holder.icon, eyoItem.typeIcon)
        // Shows typeTitle alone when stageTitle is null or blank, else "stage/type", e.g. "A" and
        // "B" give "A/B". The result is parsed as HTML.
        holder.title.text = TextUtils.fromHtml(if (eyoItem.stageTitle.isNullOrBlank()) eyoItem.typeTitle
        else (eyoItem.stageTitle + "/" + eyoItem.typeTitle))
        holder.titleIconWrapper.setBackgroundColor(color)
        holder.description.text = TextUtils.fromHtml(eyoItem.itemTitle)
        holder.headerDescriptionWrapper.setBackgroundColor(headerColor)
        // Set to VISIBLE or GONE on every bind, so a recycled holder never keeps another item's
        // checkpoint state.
        holder.checkPointIcon.visibility = if (eyoItem.itemModel.isCheckpoint) View.VISIBLE else View.GONE
        // The listener is set again on every bind, so a recycled holder always reports this item
        // and its own parent group.
        holder.contentView.setOnClickListener { aolViewListener(parentExpandableItemParents, this) }
    }

    override fun getLayoutRes(): Int = R.layout.layout_aol_selected_item_view_new

    class PendingObservationsInfoItemVH(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val icon: ImageView = view.findViewById(R.id.layout_aol_selected_item_view_new_icon)
        val titleIconWrapper: View = view.findViewById(R.id.layout_aol_selected_item_view_new_icon_title_wrapper)
        val title: TextView = view.findViewById(R.id.layout_aol_selected_item_view_new_title)
        val headerDescriptionWrapper: View = view.findViewById(R.id.layout_aol_selected_item_view_new_header_description_wrapper)
        val checkPointIcon: ImageView = view.findViewById(R.id.layout_aol_selected_item_view_new_checkpoint_icon)
        val header: TextView = view.findViewById(R.id.layout_aol_selected_item_view_new_header)
        val description: TextView = view.findViewById(R.id.layout_aol_selected_item_view_new_description)
    }
}
