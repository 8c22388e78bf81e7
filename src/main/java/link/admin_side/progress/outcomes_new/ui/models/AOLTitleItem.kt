/*
 * Builds a full-width, selectable title row for a FlexibleAdapter list that shows a heading, an
 * optional icon and an optional background colour. The item's title property is set from the
 * heading at construction. bindViewHolder fills the cached views in TitleVH each time the row is
 * shown.
 */
package link.admin_side.progress.outcomes_new.ui.models

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.utils.ImageUtils

class AOLTitleItem(id: String?, private val headerTitle: String, private val icon: String?, private val color: String?) : AbstractItem<AOLTitleItem.TitleVH>(id), IFilterable {

    init {
        title = headerTitle
        isHidden = false
        isSelectable = true
    }

    override fun getLayoutRes(): Int = R.layout.layout_aol_selector_title_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>?) = TitleVH(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<*>?, holder: TitleVH, position: Int, payloads: List<Any?>?) {
        holder.title.text = headerTitle

        // The icon view is shown and given its square size only when an icon is present. With no
        // icon, its visibility and size stay as they were.
        icon?.let {
            holder.iconView.visibility = View.VISIBLE
            ImageUtils.setIcon(holder.iconView, icon)
            holder.iconView.layoutParams.apply {
                height = holder.iconSize
                width = holder.iconSize
            }
        }

        // The colour is parsed on every bind, so an unparseable string throws
        // IllegalArgumentException when the row is displayed. A null colour leaves the background
        // unchanged.
        if (color != null) {
            holder.bgView.setBackgroundColor(Color.parseColor(color))
        }
    }

    /**
     * The row survives filtering only while the constraint is blank. Any non-blank text, such as
     * "x", removes it.
     */
    override fun filter(constraint: String): Boolean = constraint.isBlank()

    /**
     * The row spans every column, so it always sits on its own grid row.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int = spanCount

    class TitleVH(view: View, adapter: FlexibleAdapter<*>?) : BaseExpandableViewHolder(view, adapter, false) {
        val title: TextView = view.findViewById(R.id.layout_aol_selector_title_item_title)
        val iconView: ImageView = view.findViewById(R.id.layout_aol_selector_title_item_icon)
        val bgView: View = view.findViewById(R.id.aol_selector_title_parent_view)
        /**
         * Read once per holder and applied to both dimensions of the icon.
         */
        val iconSize = view.context.resources.getDimensionPixelSize(R.dimen.figma_icon_size_14)
    }
}
