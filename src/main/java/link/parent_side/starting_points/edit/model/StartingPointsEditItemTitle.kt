/*
 * Renders one expandable group heading in a FlexibleAdapter list and reports the user's expand and
 * collapse taps to an optional listener. The item keeps its own expanded flag, which starts true,
 * and a child list that is created only when the first child is added. bindViewHolder paints the
 * group's title, icon and color onto a LeftIconSpoiler, then stores the item id in the spoiler's
 * tag. The view holder reads that tag back when it expands or collapses, so the listener learns
 * which group changed.
 */
package link.parent_side.starting_points.edit.model

import android.text.SpannableString
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.progress.progress_new.manage.ExpandCollapseListener
import link.babysdays.R
import link.general.progress_aol.AOLEstablishOperations
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler

import org.apache.commons.lang3.text.WordUtils

class StartingPointsEditItemTitle(
    identifier: String?,
    private val groupModel: AOLModel.AOLBaseModel?,
    private var expandCollapseListener: ExpandCollapseListener? = null
) : BaseExpandableItem<StartingPointsEditItemTitle.ProgressManageTitleViewHolder>(identifier),
    IExpandable<StartingPointsEditItemTitle.ProgressManageTitleViewHolder, IFlexible<*>>,
    IFilterable,
    ISectionable<StartingPointsEditItemTitle.ProgressManageTitleViewHolder, IHeader<*>> {

    private var mExpanded = false
    private var mSubItems: MutableList<IFlexible<*>>? = null
    private var header: IHeader<*>? = null

    init {
        // Runs after mExpanded's initializer, so the group starts expanded and its children show
        // on first display.
        isExpanded = true
        isSelectable = false
    }

    override fun isExpanded() = mExpanded

    override fun setExpanded(expanded: Boolean) {
        this.mExpanded = expanded
    }

    /**
     * The list exists only after addSubItem has run once, so reading it earlier throws.
     */
    override fun getSubItems(): MutableList<IFlexible<*>> = mSubItems!!

    override fun addSubItem(subItem: IFlexible<*>) {
        if (this.mSubItems == null) {
            this.mSubItems = ArrayList()
        }

        this.mSubItems!!.add(subItem)
    }

    override fun getExpansionLevel() = 1

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>?
    ): ProgressManageTitleViewHolder {

        return ProgressManageTitleViewHolder(
            view,
            adapter,
            expandCollapseListener
        )
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<out IFlexible<*>>?,
        holder: ProgressManageTitleViewHolder?,
        position: Int,
        payloads: MutableList<Any>
    ) {

        if (holder != null) {
            val context = holder.contentView.context

            // capitalizeFully lowercases every word and then raises each first letter, e.g.
            // "PERSONAL social" becomes "Personal Social"; groupModel must be non-null by bind
            // time.
            val capitalizeDemo = WordUtils.capitalizeFully(groupModel!!.title)
            val spannableString = SpannableString(capitalizeDemo)
            AOLEstablishOperations.setParametersHead(
                context,
                holder.spoiler,
                groupModel.icon,
                groupModel.color,
                spannableString
            )

            // The holder turns this tag back into a string to name the group in its listener
            // calls.
            holder.spoiler.tag = getId()
            holder.spoiler.setExpanded(isExpanded)

        }
    }

    /**
     * Matches when the lowercased, trimmed title contains the constraint as given; a null title
     * never matches.
     */
    override fun filter(constraint: String) =
        title?.toLowerCase()?.trim { it <= ' ' }?.contains(constraint) ?: false

    override fun getHeader(): IHeader<*>? = header

    override fun setHeader(header: IHeader<*>?) {
        this@StartingPointsEditItemTitle.header = header
    }

    override fun getLayoutRes(): Int = R.layout.starting_points_edit_item


    /**
     * Returning the full span count makes the heading fill a whole grid row.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int = spanCount

    class ProgressManageTitleViewHolder(
        itemView: View,
        adapter: FlexibleAdapter<*>?,
        var expandCollapseListener: ExpandCollapseListener?
    ) : BaseExpandableViewHolder(itemView, adapter, false) {

        /**
         * The layout's root view must be a LeftIconSpoiler, or this cast throws when the holder is
         * built.
         */
        val spoiler: LeftIconSpoiler = itemView as LeftIconSpoiler

        /**
         * The base collapse runs first, then the listener gets false plus the group id taken from
         * the spoiler's tag.
         */
        override fun collapseView(position: Int) {
            super.collapseView(position)

            expandCollapseListener?.interactWith(
                false,
                spoiler.tag.toString()
            )
        }

        /**
         * Mirrors collapseView but reports true, so the listener can track open groups by id.
         */
        override fun expandView(position: Int) {
            super.expandView(position)

            expandCollapseListener?.interactWith(
                true,
                spoiler.tag.toString()
            )
        }
    }

}
