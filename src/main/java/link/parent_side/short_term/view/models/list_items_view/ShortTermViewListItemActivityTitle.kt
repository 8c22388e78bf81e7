/*
 * Builds a self-filling row for one planned activity, and the constructor inflates its layout into
 * this LinearLayout at once. With no plan activity, it hides the card and the nested list and
 * shows a message naming the selected day. Otherwise it fills a card with the activity's title,
 * download link, resources and description. It then fills a nested RecyclerView with three
 * collapsible sections, each holding one ShortTermViewListItem built from the same data and plan
 * activity. The RecyclerView reference is assigned before the adapter and layout manager steps,
 * because both skip their work while it is null.
 */
package link.parent_side.short_term.view.models.list_items_view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.view.ViewCard
import link.general.utils.ImageUtils
import link.parent_side.short_term.getDateFormatMMMdd
import link.parent_side.short_term.view.data.PlanActivitiesData
import link.parent_side.short_term.view.data.PlanActivity
import link.parent_side.short_term.view.models.ShortTermViewExpandableItem
import link.parent_side.short_term.view.models.ShortTermViewListItem

import org.apache.commons.lang3.StringUtils

class ShortTermViewListItemActivityTitle(
    private val activity: Activity,
    var selectedDate: Date?,
    private var data: PlanActivitiesData?,
    private var planActivity: PlanActivity?
) : LinearLayout(activity) {

    /**
     * Both references must stay declared above the init block. Kotlin runs property initializers
     * and init blocks in declaration order, so declaring these after it would reset them to null
     * once onCreateView had assigned them.
     */
    private var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>? = null
    private var recyclerView: RecyclerView? = null

    init {
        onCreateView()
    }

    fun onCreateView(): View {
        val layoutInflater =
            activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Because the layout is attached to this, the returned view is this LinearLayout itself,
        // and each further call to onCreateView appends another copy of the layout.
        val view =
            layoutInflater.inflate(R.layout.short_term_view_list_item_activity_title_layout, this, true)

        val card = view.findViewById<ViewCard>(R.id.short_term_item_activity_card)

        if (planActivity == null) {
            card.visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.activity_view_list).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.error_layout).visibility = View.VISIBLE

            val calendar = Calendar.getInstance()
            // In this branch selectedDate must be non-null. Locale.US keeps the day name in
            // English whatever the device language, so a Monday gives "Monday, " followed by the
            // MMMdd date and the year.
            calendar.time = selectedDate!!

            view.findViewById<TextView>(R.id.txt_error).text =
                activity.getString(R.string.short_term_view_no_activities_for,
                    calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US) +
                            ", " + getDateFormatMMMdd(calendar.time.time) + " " + calendar.get(Calendar.YEAR))
            return view
        }

        val resources = resources
        val na = resources.getString(R.string.n_a)

        // Each empty field falls back to the shared n/a string, and only the title is capitalized,
        // so "painting" shows as "Painting".
        val activityTitle = if (planActivity!!.title.isNotEmpty()) StringUtils.capitalize(planActivity!!.title) else na
        val downloadLink = if (planActivity!!.resourcesUrl.isNotEmpty()) planActivity!!.resourcesUrl else na
        val resourcesText = if (planActivity!!.resources.isNotEmpty()) planActivity!!.resources else na
        val activityDescription = if (planActivity!!.description.isNotEmpty()) planActivity!!.description else na

        card.visibility = View.VISIBLE
        card.addTitleAndValue(R.string.short_term_activity_title, activityTitle)
        card.addTitleAndValue(R.string.short_term_download_link, downloadLink)
        card.addTitleAndValue(R.string.short_term_resources, resourcesText)
        card.addSpannedTitle(R.string.short_term_activity_description)
        card.addSpannedText(activityDescription)

        recyclerView = view.findViewById(R.id.activity_view_list)

        setAdapter(data)
        setLayoutManager()

        return view
    }

    private fun setAdapter(data: PlanActivitiesData?) {
        // Without data the nested list gets no adapter, although setLayoutManager still attaches
        // its layout manager afterwards.
        if (data == null) {
            return
        }
        flexibleAdapter = BaseFlexibleAdapter(createFlexibleList(data))
        // The chain uses safe calls, so any step that returns null quietly skips the remaining
        // settings.
        flexibleAdapter!!.addListener(this)
            ?.setAnimateToLimit(Int.MAX_VALUE)
            ?.expandItemsAtStartUp()
            ?.setAutoScrollOnExpand(true)
            ?.setAnimationOnScrolling(true)
            ?.setAnimationOnReverseScrolling(true)

        if (recyclerView != null) {
            recyclerView!!.adapter = flexibleAdapter
            recyclerView!!.itemAnimator = DefaultItemAnimator()
        }
    }

    /**
     * Builds three header and sub-item pairs in a fixed order. Each link is made both ways: the
     * sub-item records its header and the header lists the sub-item. Only the headers go into the
     * returned list, so the sub-items reach the adapter through their headers.
     */
    private fun createFlexibleList(data: PlanActivitiesData): List<AbstractFlexibleItem<*>> {
        val list: MutableList<AbstractFlexibleItem<*>> = ArrayList()

        //set early years outcome
        val expandEarlyYearsOutcomes = ShortTermViewExpandableItem(
            activity,
            "expandEarlyYearsOutcomes",
            ImageUtils.getThemeColor(this, R.attr._Drop_Down_Select_Menu_Text), null)

        // All three sub-items get identical constructor arguments, and only the id set on the next
        // line tells them apart.
        val itemEarlyYearsOutcomes = ShortTermViewListItem(activity, null, null, data, planActivity)
        itemEarlyYearsOutcomes.id = "itemEarlyYearsOutcomes"
        itemEarlyYearsOutcomes.setHeader(expandEarlyYearsOutcomes)
        expandEarlyYearsOutcomes.addSubItem(itemEarlyYearsOutcomes)

        //set next steps linked
        var expandNextStepsLinked = ShortTermViewExpandableItem(
            activity,
            "expandNextStepsLinked",
            ImageUtils.getThemeColor(this, R.attr._Drop_Down_Select_Menu_Text), null)

        var itemNextStepsLinked = ShortTermViewListItem(activity, null, null, data, planActivity)
        itemNextStepsLinked.id = "itemNextStepsLinked"
        itemNextStepsLinked.setHeader(expandNextStepsLinked)
        expandNextStepsLinked.addSubItem(itemNextStepsLinked)

        //set activity evaluation
        var expandActivityEvaluation = ShortTermViewExpandableItem(
            activity,
            "expandActivityEvaluation",
            ImageUtils.getThemeColor(this, R.attr._Drop_Down_Select_Menu_Text), null)
        var itemActivityEvaluation = ShortTermViewListItem(activity, null, null, data, planActivity)
        itemActivityEvaluation.id = "itemActivityEvaluation"
        itemActivityEvaluation.setHeader(expandActivityEvaluation)
        expandActivityEvaluation.addSubItem(itemActivityEvaluation)

        list.add(expandEarlyYearsOutcomes)
        list.add(expandNextStepsLinked)
        list.add(expandActivityEvaluation)

        return list
    }

    private fun getText(text: String?): String {
        if (text.isNullOrEmpty()) {
            return activity.getString(R.string.n_a)
        }

        return text.capitalize()
    }

    private fun setLayoutManager() {
        // A one-column grid with vertical scrolling turned off, so the nested list does not scroll
        // by itself inside its parent.
        val layoutManager = SmoothScrollGridLayoutManager(activity, 1)
        layoutManager.canScrollVertically = false

        if (recyclerView != null) {
            recyclerView!!.layoutManager = layoutManager
        }
    }
}
