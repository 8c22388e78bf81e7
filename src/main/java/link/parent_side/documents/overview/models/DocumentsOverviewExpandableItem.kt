/*
 * A collapsible section row for a FlexibleAdapter list of documents. The item supplies the layout
 * and binds its title and expanded state into a LeftIconSpoiler held by the nested view holder.
 * The holder notifies the parent on click, expands on click and collapses on long click. The
 * spoiler's own expand/collapse button is set non-clickable.
 */
package link.parent_side.documents.overview.models

import android.content.Context
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler

class DocumentsOverviewExpandableItem(
        internal val context: Context,
        id: String,
        internal var color: Int
) : BaseExpandableItem<DocumentsOverviewExpandableItem.DocumentsOverviewExpandableItemStatusVH>(id) {

    /**
     * Each section starts draggable, visible, expanded and not selectable.
     */
    init {
        isDraggable = true
        isHidden = false
        isExpanded = true
        isSelectable = false
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_documents_overview_expandable_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): DocumentsOverviewExpandableItemStatusVH {
        return DocumentsOverviewExpandableItemStatusVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: DocumentsOverviewExpandableItemStatusVH, position: Int, payloads: List<Any>) {
        // Rebinding pushes the item's current isExpanded into the spoiler, so the arrow matches
        // after every expand or collapse.
        holder.lis.setText(title).setExpanded(isExpanded)
    }

    class DocumentsOverviewExpandableItemStatusVH(view: View, adapter: FlexibleAdapter<*>) : BaseExpandableViewHolder(view, adapter, true) {

        /**
         * This cast throws unless the layout's root view is a LeftIconSpoiler.
         */
        val lis: LeftIconSpoiler = view as LeftIconSpoiler

        init {
            lis.addExpandCollapseButton().isClickable = false
        }

        override fun shouldNotifyParentOnClick(): Boolean {
            return true
        }

        override fun isViewCollapsibleOnLongClick(): Boolean {
            return true
        }

        override fun isViewExpandableOnClick(): Boolean {
            return true
        }
    }
}
