/*
 * Builds a full-width, selectable header row for a FlexibleAdapter list that shows a title, an
 * optional icon and a background colour. The colour string is parsed once, when the item is
 * created, so a bad value fails at construction and not at bind time. bindViewHolder fills the
 * views that SubTitleVH looked up once for each inflated view.
 */
package link.admin_side.progress.outcomes_new.ui.models

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.utils.ImageUtils

class AOLSubTitleItem(id: String?, private val headerTitle: String, private val icon: String?, colorToParse: String) : AbstractItem<AOLSubTitleItem.SubTitleVH>(id), IFilterable, IHeader<AOLSubTitleItem.SubTitleVH> {
    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so such an
     * item is never created.
     */
    private val color = Color.parseColor(colorToParse)

    init {
        title = title
        isHidden = false
        isSelectable = true
    }

    override fun getLayoutRes(): Int = R.layout.layout_aol_selector_subtitle_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>?) = SubTitleVH(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<*>?, holder: SubTitleVH, position: Int, payloads: List<Any?>?) {
        holder.title.text = headerTitle

        // Only a non-null icon makes the view visible and sets it to the holder's square size. A
        // null icon leaves the view's visibility and size as they already are.
        icon?.let {
            holder.iconView.visibility = View.VISIBLE
            ImageUtils.setIcon(holder.iconView, icon)
            holder.iconView.layoutParams.apply {
                height = holder.iconSize
                width = holder.iconSize
            }
        }

        holder.bgView.setBackgroundColor(color)
    }

    /**
     * Returns true only for an empty or whitespace-only constraint. For example, "" or "  " keeps
     * the row, while "a" hides it, so the header disappears as soon as search text is entered.
     */
    override fun filter(constraint: String): Boolean = constraint.isBlank()

    /**
     * Returning the full span count makes the row fill a whole grid row, for example 3 of 3
     * columns.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int = spanCount

    class SubTitleVH(view: View, adapter: FlexibleAdapter<*>?) : BaseExpandableViewHolder(view, adapter, true) {
        val title: TextView = view.findViewById(R.id.layout_aol_selector_subtitle_item_title)
        val iconView: ImageView = view.findViewById(R.id.layout_aol_selector_subtitle_item_icon)
        val bgView: View = view.findViewById(R.id.aol_selector_subtitle_parent_view)
        /**
         * This pixel size is read once per holder and is used as both the width and the height of
         * the icon.
         */
        val iconSize = view.context.resources.getDimensionPixelSize(R.dimen.figma_icon_size_14)
    }
}
