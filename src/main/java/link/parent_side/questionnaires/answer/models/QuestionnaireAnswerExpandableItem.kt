/*
 * Defines a top-level, always-visible group row for a FlexibleAdapter list that holds child rows
 * and shows its title in a spoiler view with an expand/collapse control. The item keeps its own
 * expanded flag and child list, and the adapter reads them through the expandable interface. The
 * nested view holder turns clicks into expand or collapse, and binding copies the title and flag
 * onto the spoiler. Items start expanded, span the full row and pass every filter.
 */
package link.parent_side.questionnaires.answer.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.viewholders.ExpandableViewHolder

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.LogApp
import link.general.ui.view.LeftIconSpoiler

class QuestionnaireAnswerExpandableItem(
    id: String) : AbstractItem<QuestionnaireAnswerExpandableItem.QuestionExpandableViewHolder>(id),
    IExpandable<QuestionnaireAnswerExpandableItem.QuestionExpandableViewHolder, IFlexible<*>>,
    IHeader<QuestionnaireAnswerExpandableItem.QuestionExpandableViewHolder>,
    IFilterable {


    /**
     * Expansion state lives in the item rather than the view, so a recycled holder shows the right
     * state each time it is bound.
     */
    private var mExpanded: Boolean = false
    /**
     * Starts as an empty list and is never reassigned here, so the forced non-null access in
     * addSubItem does not fail.
     */
    private var mSubItems: MutableList<IFlexible<*>>? = ArrayList()
    val bubbleText: String = "BaseExpandableItem"

    init {
        isDraggable = true
        isHidden = false
        // New items start expanded, so their child rows show without a click.
        setExpanded(true)
        isSelectable = false
    }

    override fun isExpanded(): Boolean {
        return mExpanded
    }

    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    override fun getSubItems(): List<IFlexible<*>>? {
        return mSubItems
    }

    /**
     * Zero marks this item as a top-level group rather than a nested one.
     */
    override fun getExpansionLevel(): Int {
        return 0
    }

    fun addSubItem(subItem: IFlexible<*>) {
        mSubItems!!.add(subItem)
    }

    /**
     * Returning the whole span count makes the row fill a full line in a grid layout.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_questionnaires_answer_expandable_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>?): QuestionExpandableViewHolder {
        return QuestionExpandableViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>?,
                                holder: QuestionExpandableViewHolder, position: Int, payloads: MutableList<Any>?) {
        LogApp.debug("Questionnaires", "isExpanded() " + isExpanded())

        // The title comes from the base item, and the spoiler's expanded look is synced to
        // mExpanded on every bind.
        holder.spoiler
            .setText(title)
            .setExpanded(mExpanded)
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("QuestionnaireAnswerExpandableItem[")
        builder.append(super.toString()).append("//SubItems").append(mSubItems)
        return builder.append("]").toString()
    }

    class QuestionExpandableViewHolder(view: View, adapter: FlexibleAdapter<*>?) : ExpandableViewHolder(view, adapter, true) {

        val spoiler: LeftIconSpoiler = view.findViewById<LeftIconSpoiler>(R.id.questionnaires_answer_expandable_item_lis)

        init {
            // Expanding is handled by the view holder, not by the button itself
            spoiler.addExpandCollapseButton().isClickable = false
        }

        /**
         * A click expands or collapses the group, a long click collapses it, and the click is also
         * passed on to the parent.
         */
        override fun isViewCollapsibleOnLongClick(): Boolean {
            return true
        }

        override fun isViewExpandableOnClick(): Boolean {
            return true
        }

        override fun shouldNotifyParentOnClick(): Boolean {
            return true
        }
    }

    /**
     * Accepts any constraint, so a search never hides this group.
     */
    override fun filter(constraint: String): Boolean {
        return true
    }
}
