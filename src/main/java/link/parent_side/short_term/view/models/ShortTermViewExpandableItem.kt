/*
 * Models one collapsible section header in a FlexibleAdapter list of a short-term plan. It keeps
 * its own expanded flag and an ordered list of child items, and fills a LeftIconSpoiler row when
 * bound. The four fixed section ids get a set title and icon. Any other id is looked up in the
 * activity map, which must be given through setActivityData before the first bind. The view holder
 * hands taps and long taps to the adapter's expand and collapse handling.
 */
package link.parent_side.short_term.view.models

import android.content.Context
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.viewholders.ExpandableViewHolder

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.view.CheckableImageView
import link.general.ui.view.LeftIconSpoiler
import link.parent_side.short_term.view.data.PlanActivity

class ShortTermViewExpandableItem(
        val context: Context,
        id: String,
        internal var color: Int,
        val planActivity: PlanActivity?
) : AbstractItem<ShortTermViewExpandableItem.StatusViewHolder>(id),
        IExpandable<ShortTermViewExpandableItem.StatusViewHolder, IFlexible<*>>,
        IHeader<ShortTermViewExpandableItem.StatusViewHolder> {
    /**
     * Starts false, but the init block below sets it to true. The init block has to stay after
     * this declaration, since Kotlin runs initializers in source order and a later false
     * initializer would undo the default expansion.
     */
    private var mExpanded: Boolean = false
    /**
     * Created lazily by addSubItem, so getSubItems returns null rather than an empty list until
     * the first child is added. Children keep the order in which they were added.
     */
    private var mSubItems: MutableList<IFlexible<*>>? = null

    /**
     * Used only to check whether this header's id is one of the activity keys. Binding an id
     * outside the four fixed sections throws a NullPointerException if setActivityData was not
     * called first.
     */
    private var planActivityData : Map<String, PlanActivity?>? = null

    fun addSubItem(subItem: IFlexible<*>) {
        if (mSubItems == null) {
            mSubItems = ArrayList()
        }
        mSubItems!!.add(subItem)
    }

    /**
     * Expanded by default.
     */
    init {
        setDraggable(true)
        setHidden(false)
        // Goes through the setExpanded override, so mExpanded is true for every new header.
        isExpanded = true
        isSelectable = false
    }

    /**
     * Returns the status of header's expansion.
     *
     * @return true if expanded, false otherwise
     */
    override fun isExpanded(): Boolean {
        return mExpanded
    }

    /**
     * Sets the expansion and collapse status of the header. This method doesn't expand any items,
     * it only flags the header as collapsed.
     *
     * @param expanded the status of the header's expansion
     */
    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    /**
     * Returns the list of components attached to the header.
     *
     * @return the component list, in order of addition or null if empty
     */
    override fun getSubItems(): List<IFlexible<*>>? {
        return mSubItems
    }

    /* ************************ */
    /*        ViewHolder        */
    /* ************************ */
    class StatusViewHolder(view: View, adapter: FlexibleAdapter<*>) : ExpandableViewHolder(view, adapter, true) {

        val lis: LeftIconSpoiler = view.findViewById(R.id.short_term_view_expandable_item_lis)
        val check: CheckableImageView

        init {
            // The spoiler creates the expand/collapse button. Making it non-clickable keeps it
            // from consuming touches, so taps reach the row and the adapter's click handling.
            check = lis.addExpandCollapseButton()
            check.isClickable = false
        }

        /**
         * Together with the two overrides below, a tap expands or collapses the header, a long tap
         * collapses it, and the adapter's item click listener is still told about the click.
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

    override fun getLayoutRes(): Int {
        return R.layout.layout_short_term_view_expandable_item
    }

    /**
     * Returning the full span count makes the header fill a whole row when the list uses a grid
     * layout.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): StatusViewHolder {
        return StatusViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: StatusViewHolder, position: Int, payloads: List<*>) {

        // Applied before any early return, so every id, fixed or not, shows the current expansion
        // state on the spoiler.
        holder.lis.setExpanded(isExpanded)

        // Monitor Active Items / Plan
        when(id){
            "expandShortTermPlan" -> {
                holder.lis.setText(R.string.short_term_plan_view)
                        .setIconDrawable(R.drawable.j3_spoiler_planning_2)
                return
            }
            "expandNextStepsLinked" -> {
                holder.lis.setText(R.string.short_term_next_steps_linked)
                        .setIconDrawable(R.drawable.j3_spoiler_nextsteps_)
                return
            }
            "expandEarlyYearsOutcomes" -> {
                holder.lis.setText(R.string.short_term_early_years_outcomes)
                        .setIconDrawable(R.drawable.j3_spoiler_observations)
                return
            }
            "expandActivityEvaluation" -> {
                holder.lis.setText(R.string.short_term_activity_evaluation)
                        .setIconDrawable(R.drawable.j3_spoiler_utw_tab1)
                return
            }
        }
        // Main Detail Views
        for (activity in planActivityData!!.keys) {
            if (activity == id) {
                if (planActivity != null && planActivity.title.isNotEmpty()) {
                    // For example, a title "painting" is shown as "Painting". A null activity or
                    // an empty title falls back to the no-activities string.
                    holder.lis.setText(planActivity.title.capitalize())
                } else
                    holder.lis.setText(R.string.short_term_view_no_activities)
                holder.lis.setIconDrawable(R.drawable.j3_spoiler_short_2)
            }
        }
    }

    override fun toString(): String {
        return "ShortTermOverviewExpandableItem[" + super.toString() + mSubItems + "]"
    }

    /**
     * Zero marks this as a top-level expandable, the parent of the items added through addSubItem.
     */
    override fun getExpansionLevel(): Int {
        return 0
    }

    fun setActivityData(planActivityData: Map<String, PlanActivity?>) {
        this@ShortTermViewExpandableItem.planActivityData = planActivityData
    }
}
