/*
 * Draws one pending parent observation entry inside a PendingParentsObservationsExpandable group
 * from an AOLInteractItemModel: its icon, two background colours, title, description and
 * checkpoint mark. The colours are parsed once when the item is built, and each bind fills the
 * holder from the model and sets two click callbacks. Tapping the row calls aolViewListener and
 * tapping the remove button calls aolDeleteListener. Each callback receives the parent group and
 * this item, so the caller can find both the group and the entry.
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

class PendingParentsObservationsAolItem(id: String
        , internal val eyoItem: AOLInteractItemModel
        , private val parentExpandableItemParent: PendingParentsObservationsExpandable
        , private val aolDeleteListener: (PendingParentsObservationsExpandable, PendingParentsObservationsAolItem) -> Unit
        , private val aolViewListener: (PendingParentsObservationsExpandable, PendingParentsObservationsAolItem) -> Unit) : AbstractItem<PendingParentsObservationsAolItem.PendingObservationsInfoItemVH>(id) {
    /**
     * Both colours are parsed when the item is built, so a colour string that Color.parseColor
     * cannot read makes the constructor throw, not the bind.
     */
    private val headerColor = Color.parseColor(eyoItem.itemColor)
    private val color = Color.parseColor(eyoItem.typeColor)

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>): PendingObservationsInfoItemVH = PendingObservationsInfoItemVH(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: PendingObservationsInfoItemVH, position: Int, payloads: List<*>) {
        ImageUtils.setIcon(holder.icon, eyoItem.typeIcon)
        // The title is typeTitle alone when stageTitle is null or blank; otherwise stage and type
        // are joined by a slash, e.g. "A" and "B" give "A/B". The result is then parsed as HTML.
        holder.title.text = TextUtils.fromHtml(if (eyoItem.stageTitle.isNullOrBlank()) eyoItem.typeTitle
        else (eyoItem.stageTitle + "/" + eyoItem.typeTitle))
        holder.titleIconWrapper.setBackgroundColor(color)
        holder.description.text = TextUtils.fromHtml(eyoItem.itemTitle)
        holder.headerDescriptionWrapper.setBackgroundColor(headerColor)
        // GONE rather than INVISIBLE, so the icon takes no space on non-checkpoint items. Setting
        // both states on each bind stops a recycled holder from keeping the old one.
        holder.checkPointIcon.visibility = if (eyoItem.itemModel.isCheckpoint) View.VISIBLE else View.GONE
        // Both listeners are set again on every bind, so a recycled holder always reports this
        // item and its own parent group.
        holder.contentView.setOnClickListener { aolViewListener(parentExpandableItemParent, this) }
        holder.btnRemove.setOnClickListener { aolDeleteListener(parentExpandableItemParent, this) }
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
        val btnRemove: View = view.findViewById(R.id.layout_aol_selected_item_view_new_button_remove)
    }
}
