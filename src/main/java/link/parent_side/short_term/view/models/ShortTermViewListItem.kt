/*
 * Builds the body of one section of a short-term plan entry as a FlexibleAdapter item placed under
 * a header. Each bind clears the holder's root FrameLayout and adds fresh views chosen by the
 * item's id: a plan view, next steps matched to children, Early Years outcome views, a text
 * evaluation, or an activity title view for an activity key. The section builders read the single
 * planActivityData given to the constructor. The activity branch reads the map from
 * setActivityData, which must be set before binding. Empty data produces a message text followed
 * by a divider.
 */
package link.parent_side.short_term.view.models

import android.app.Activity
import android.graphics.Color
import android.util.ArrayMap
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import java.util.Date

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.ImageUtils
import link.parent_side.short_term.overview.OnDateChangeListener
import link.parent_side.short_term.overview.data.RoomWeeks
import link.parent_side.short_term.view.AOLShortTermView
import link.parent_side.short_term.view.data.PlanActivitiesData
import link.parent_side.short_term.view.data.PlanActivity
import link.parent_side.short_term.view.models.list_items_view.ShortTermViewListItemActivityTitle
import link.parent_side.short_term.view.models.list_items_view.ShortTermViewListItemNextSteps
import link.parent_side.short_term.view.models.list_items_view.ShortTermViewListItemShortTermPlan

class ShortTermViewListItem(
        private val context: Activity,
        var selectedDate: Date?,
        private val roomWeeks: RoomWeeks?,
        private val planData : PlanActivitiesData,
        private val planActivityData : PlanActivity?
) : AbstractItem<ShortTermViewListItem.ShortTermViewHolder>(""), ISectionable<ShortTermViewListItem.ShortTermViewHolder, IHeader<*>>, IFilterable {

    override fun getHeader(): IHeader<*>? {
        return mHeader
    }

    override fun setHeader(header: IHeader<*>) {
        this@ShortTermViewListItem.mHeader = header
    }

    override fun filter(constraint: String): Boolean {
        return "Title".toLowerCase().trim { it <= ' ' }.contains(constraint)
    }

    /**
     * Passed only to the short-term plan view. If setOnDateChangeListener was never called, null
     * is passed.
     */
    private var onDateChangeListener : OnDateChangeListener? = null

    /* ************************ */
    /*        ViewHolder        */
    /* ************************ */
    class ShortTermViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        /**
         * Every section's content is added here at bind time, so the layout itself supplies only
         * this container.
         */
        val rootFrameLayout : FrameLayout = view.findViewById(R.id.short_term_view_item_root_layout)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_short_term_view_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ShortTermViewHolder {
        return ShortTermViewHolder(view, adapter)
    }

    private var mHeader: IHeader<*>? = null
    /**
     * Keys are compared with the item's id in bindViewHolder, and the value for the matching key
     * is handed to the activity title view.
     */
    private var planActivityDataList: ArrayMap<String, PlanActivity?>? = null

    fun setOnDateChangeListener(onDateChangeListener: OnDateChangeListener){
        this.onDateChangeListener = onDateChangeListener
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ShortTermViewHolder, position: Int, payloads: List<*>) {

        // Holders are reused, so removing the old children and zeroing the padding stops a
        // previous section's views, or the evaluation branch's padding, from carrying into this
        // one.
        holder.rootFrameLayout.removeAllViews()
        holder.rootFrameLayout.setPadding(0,0,0,0)



        // Fixed section ids return early. Any other id falls through to the activity-key loop
        // below.
        when(id){
            // Monitor Active Items / Plan
            "itemExpandShortTermPlan" -> {
                holder.rootFrameLayout.addView(
                        ShortTermViewListItemShortTermPlan(context, selectedDate, roomWeeks, onDateChangeListener)
                )
                return
            }
            "itemNextStepsLinked" -> {
                holder.rootFrameLayout.addView(
                        showNextItem(holder)
                )
                return
            }
            "itemEarlyYearsOutcomes" -> {
                holder.rootFrameLayout.addView(
                        showEarlyYearsOutcomes(holder)
                )
                return
            }
            "itemActivityEvaluation" -> {
                // Unlike the other branches, this one adds its view to the root itself and also
                // styles the root.
                showActivityEvaluation(holder)
                return
            }
        }

        // Main Detail Views
        for (activity in planActivityDataList!!.keys) {
            if (activity == id) {
                holder.rootFrameLayout.addView(
                        ShortTermViewListItemActivityTitle(
                                context,
                                selectedDate,
                                planData,
                                planActivityDataList!![activity]
                        )
                )
            }
        }
    }

    /**
     * Returns a vertical layout with one next-steps row for each pair of next step and child whose
     * ids match, and planActivityData must be non-null. A null or empty next-steps list gives the
     * message and a divider. A step whose childId matches no child adds nothing, so the layout can
     * end up empty.
     */
    private fun showNextItem(holder: ShortTermViewHolder) : View {
        val layout = LinearLayout(this.context)
        layout.orientation = LinearLayout.VERTICAL

        if(planActivityData!!.nextSteps.isNullOrEmpty()){
            val errorText = context.resources.getString(R.string.short_term_view_next_steps_empty)
            layout.addView(showErrorText(errorText, holder))
            layout.addView(addDivider())
            return layout
        }

        for(nextSteps in planActivityData.nextSteps!!) {
            // If the plan has no children list, the first next step triggers the message and
            // divider and the method returns, skipping the remaining steps.
            if(planData.children != null) {
                for (child in planData.children!!) {
                    // Add the next step for the child it belongs to.
                    val childId = nextSteps.childId
                    // Requiring a non-null child id keeps a step with a null childId from matching
                    // a child that also has no id, since null == null is true in Kotlin.
                    if (child.id != null && childId == child.id) {
                        layout.addView(
                                ShortTermViewListItemNextSteps(
                                        this.context,
                                        child,
                                        nextSteps.relationships.notes,
                                        nextSteps.text
                                )
                        )
                    }
                }
            }else{
                val errorText = context.resources.getString(R.string.short_term_view_next_steps_empty)
                layout.addView(showErrorText(errorText, holder))
                layout.addView(addDivider())
                return layout
            }
        }
        return layout
    }

    /**
     * Adds one AOLShortTermView per progress path, in list order, and planActivityData must be
     * non-null. A null or empty list yields the message and a divider instead.
     */
    private fun showEarlyYearsOutcomes(holder: ShortTermViewHolder) : View {
        val layout = LinearLayout(this.context)
        layout.orientation = LinearLayout.VERTICAL

        if(planActivityData!!.progressItemPaths.isNullOrEmpty()){
            val errorText = context.resources.getString(R.string.short_term_view_early_years_empty)
            layout.addView(showErrorText(errorText, holder))
            layout.addView(addDivider())
            return layout
        }
        for(progress in planActivityData.progressItemPaths!!) {
            layout.addView(
                    AOLShortTermView(
                            this.context,
                            null,
                            progress
                    )
            )
        }
        return layout
    }

    /**
     * Shows the evaluation capitalized, so "went well" appears as "Went well". A null or empty
     * evaluation shows the empty-evaluation string. The root gets a white background and padding
     * from the figma_margin_16 dimension on all four sides, and the next bind resets that padding
     * to zero.
     */
    private fun showActivityEvaluation(holder: ShortTermViewHolder){
        val view = TextView(this.context)

        if (planActivityData!!.evaluation != null) {
            if (planActivityData.evaluation!!.isNotEmpty())
                view.text = planActivityData.evaluation?.capitalize()
            else
                view.text = this.context.resources?.getString(R.string.short_term_view_activity_evaluation_empty)
        }else{
            view.text = this.context.resources?.getString(R.string.short_term_view_activity_evaluation_empty)
        }

        holder.rootFrameLayout.addView(view)
        holder.rootFrameLayout.setBackgroundColor(Color.WHITE)
        val padding = this.context.resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        holder.rootFrameLayout.setPadding(padding,padding,padding,padding)
    }

    /**
     * Besides building the padded text view, this turns the root's background white as a side
     * effect, so callers need not style the root themselves.
     */
    private fun showErrorText(errorText : String, holder: ShortTermViewHolder) : TextView {
        val view = TextView(this.context)
        view.text = errorText
        holder.rootFrameLayout.setBackgroundColor(Color.WHITE)
        val padding = this.context.resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        view.setPadding(padding,padding,padding,padding)
        return view
    }

    /**
     * Makes a full-width strip as tall as the figma_margin_16 dimension, filled with the theme's
     * _Main_background color so it reads as a gap under the message. It uses LinearLayout
     * parameters, and both callers add it to a vertical LinearLayout.
     */
    private fun addDivider() : View {
        val view = LinearLayout(this.context)
        view.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                this.context.resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        )
        view.setBackgroundColor(ImageUtils.getThemeColor(view, R.attr._Main_background))
        return view
    }

    /**
     * Must be called before binding any id outside the four fixed sections.
     */
    fun setActivityData(planActivityData: ArrayMap<String, PlanActivity?>) {
        this@ShortTermViewListItem.planActivityDataList = planActivityData
    }


}
