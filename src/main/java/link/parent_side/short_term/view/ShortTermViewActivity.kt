/*
 * Shows one week of a short-term plan and the activities for a selected day as an expandable list.
 * getData finds a plan id and a date in one of three intent sources: a parcelled week, a JSON feed
 * string, or a push model. It then asks the presenter to fetch, and the presenter answers through
 * showResult, which rebuilds the list. roomWeeks and selectedDate are shared state: showResult may
 * fill or move them, createFlexibleList reads them, and dateChanged, called back from the plan
 * item, updates the date and fetches again.
 */
package link.parent_side.short_term.view

import android.os.Bundle
import android.util.ArrayMap

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.babysdays.R
import link.general.ui.activity.BaseOverviewActivity
import link.general.utils.ImageUtils
import link.parent_side.short_term.getDateFormatyyyyMMMdd
import link.parent_side.short_term.overview.OnDateChangeListener
import link.parent_side.short_term.overview.data.RoomWeeks
import link.parent_side.short_term.view.data.PlanActivitiesData
import link.parent_side.short_term.view.data.PlanActivity
import link.parent_side.short_term.view.data.ShortTermPlan
import link.parent_side.short_term.view.models.ShortTermViewExpandableItem
import link.parent_side.short_term.view.models.ShortTermViewItemHead
import link.parent_side.short_term.view.models.ShortTermViewListItem

import moxy.presenter.InjectPresenter

class ShortTermViewActivity : BaseOverviewActivity(),ShortTermViewContract,OnDateChangeListener{

    @InjectPresenter
    internal lateinit var presenter:ShortTermViewPresenter

    private var roomWeeks : RoomWeeks?=null
    private var selectedDate:Date?=null
    private var firstEntry=true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after super.onCreate, no UI is built and no request
        // is sent.
        if(isFinishing)return
        setTextToActionBarResize(getString(R.string.short_term_view_toolbar))
        initUI()
        getData()
    }

    private fun initUI(){
        //Add recycler header
        val headerItem = ShortTermViewItemHead(this, null)
        // The header starts with no week; setAdapter gives it roomWeeks each time a result
        // arrives.
        listHeader = headerItem
        initAdapter()
    }

    /**
     * Extras are checked in a fixed order: a parcelled week first, then a feed string, then a push
     * model. With none of them, or with no extras at all, only an error is shown.
     */
    private fun getData(){
        val extras=intent.extras
        if(extras==null){
            showError("No data")
        }else{
            if(extras.containsKey("EXTRAS_KEY_WEEK_ID")){
                roomWeeks= extras.getParcelable("EXTRAS_KEY_WEEK_ID")
                val sdf= SimpleDateFormat("yyyy-MM-dd", Locale.UK)
                // dateStart must be in yyyy-MM-dd form; parse throws on anything else. A missing
                // dateStart takes the week's dateEnd.
                selectedDate=sdf.parse(roomWeeks!!.dateStart ?: roomWeeks!!.dateEnd)

                // Both the id and the date come from the week; the presenter sends nothing if
                // either is null.
                presenter.getPlanActivities(roomWeeks!!.shortTermPlanId,selectedDate)
            }else if(extras.containsKey("feedData")){
                // A null result means the presenter has already shown the error, so nothing more
                // happens here.
                val data=presenter.getPlanActivitiesFromJson(extras.getString("feedData"))
                if(data!=null){
                    val sdf= SimpleDateFormat("yyyy-MM-dd", Locale.UK)
                    selectedDate=sdf.parse(data.data.shortTermPlan.week.dateRange.start)
                    presenter.getPlanActivities(data.data.shortTermPlan.id,selectedDate)
                }
            }else if(pushModel!=null){
                val sdf= SimpleDateFormat("yyyy-MM-dd", Locale.UK)
                if(pushModel!!.option == null){
                    showError("No data")
                }else{
                    selectedDate=sdf.parse(pushModel!!.option.date)
                    // Only the id is sent, so roomWeeks stays null until showResult builds it from
                    // the response.
                    presenter.getPlanActivities(pushModel!!.option.id.toLong())
                }
            }else{
                showError("No data")
            }
        }
    }

    /**
     * Refreshes the header's week, then replaces the adapter contents with a freshly built list.
     */
    private fun setAdapter(data: PlanActivitiesData) {
        (listHeader as ShortTermViewItemHead).roomWeeks = roomWeeks
        updateAdapter(createFlexibleList(data))
    }

    /**
     * Builds the list in order. First comes one expandable plan section whose single child carries
     * the date listener. Then comes one section for each activity on the selected day, or a single
     * placeholder section when none match. Header and child ids share the activity's toString
     * suffix, which keeps each pair matched.
     */
    private fun createFlexibleList(data: PlanActivitiesData): List<AbstractFlexibleItem<*>> {

        val list = ArrayList<AbstractFlexibleItem<*>>()


        //Create Expandable tab for show short term plan information
        val headerShortTermPlan = ShortTermViewExpandableItem(
            this,
            "expandShortTermPlan",
            ImageUtils.getThemeColor(this, R.attr._Drop_Down_Select_Menu_Text),
            null
        )
        val shortTermPlanItem = ShortTermViewListItem(this,selectedDate,roomWeeks,data,null)
        shortTermPlanItem.setOnDateChangeListener(this)
        shortTermPlanItem.id = "itemExpandShortTermPlan"
        shortTermPlanItem.setHeader(headerShortTermPlan)
        headerShortTermPlan.addSubItem(shortTermPlanItem)
        list.add(headerShortTermPlan)
        // Check if the selected day from date has short term plan activity according to Weekdays order
        var daySec=false
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        // Create for each title and its child
        // Every activity we need link header title
        val expandItemsMap: MutableMap<String, PlanActivity?> = ArrayMap()
        // Every activity we need link child item
        val itemsMap: ArrayMap<String, PlanActivity?> = ArrayMap()
        data.activities?.let {
            for(i in it){
                val dateOfActivity =getDateFormatyyyyMMMdd(i.day.date)
                val cal = Calendar.getInstance()
                cal.time = dateOfActivity
                // Compares year, month and day of week, not day of month. With a Wednesday
                // selected, every Wednesday activity in that month and year passes.
                if(
                    cal[Calendar.YEAR]==calendar[Calendar.YEAR] &&
                    cal[Calendar.MONTH]==calendar[Calendar.MONTH] &&
                    cal[Calendar.DAY_OF_WEEK]== calendar[Calendar.DAY_OF_WEEK]
                ){
                    daySec=true
                    val headerTitle = ShortTermViewExpandableItem(
                        this,
                        "expandActivityTitle" + i.toString(),
                        ImageUtils.getThemeColor(this, R.attr._Drop_Down_Select_Menu_Text),
                        i
                    )
                    expandItemsMap["expandActivityTitle"+i.toString()] = i
                    headerTitle.setActivityData(expandItemsMap)
                    val item = ShortTermViewListItem(this,selectedDate,roomWeeks,data,i)
                    itemsMap["itemExpandActivityTitle"+i.toString()] = i
                    item.setActivityData(itemsMap)
                    item.id = "itemExpandActivityTitle" + i.toString()
                    item.setHeader(headerTitle)
                    headerTitle.addSubItem(item)
                    list.add(headerTitle)
                }
            }
        }

        // The placeholder keys carry no activity suffix and map to null.
        if(!daySec){
            // No activity for the selected day
            val headerError = ShortTermViewExpandableItem(
                this,
                "expandActivityTitle",
                ImageUtils.getThemeColor(this, R.attr._Drop_Down_Select_Menu_Text),
                null
            )
            expandItemsMap["expandActivityTitle"] = null
            headerError.setActivityData(expandItemsMap)

            val item = ShortTermViewListItem(this,selectedDate,roomWeeks,data,null)
            itemsMap["itemExpandActivityTitle"] = null
            item.setActivityData(itemsMap)
            item.id = "itemExpandActivityTitle"

            item.setHeader(headerError)
            headerError.addSubItem(item)
            list.add(headerError)
        }

        return list
    }

    /**
     * Called by the plan item. The new result rebuilds the list for this date, and once firstEntry
     * has been cleared it no longer moves the date.
     */
    override fun dateChanged(date: Date) {
        selectedDate = date
        presenter.getPlanActivities(roomWeeks!!.shortTermPlanId,date)
    }

    override fun showResult(data: PlanActivitiesData?) {
        // A null result leaves the current list unchanged.
        if(data==null){
            return
        }
        if(roomWeeks==null){
            // Only the feed and push paths get here with no week; the week is then built from the
            // plan in the response.
            roomWeeks = getRoomModel(data.shortTermPlan,data.room?.getTitle())
        }
        // On the first result that has activities, the selected date jumps to the first activity's
        // day and overrides the date from the intent. An empty first result keeps firstEntry set,
        // so a later result can still move the date.
        if(firstEntry){
            if(data.activities!=null && data.activities.isNotEmpty()){
                selectedDate = getDateFormatyyyyMMMdd(data.activities[0].day.date)
                firstEntry=false
            }
        }
        setAdapter(data)
    }

    /**
     * Copies plan fields into RoomWeeks by position: room id, week number, plan id, room title,
     * start and end dates, and plan title.
     */
    private fun getRoomModel(data: ShortTermPlan, title: String?): RoomWeeks {
        return RoomWeeks(
            data.roomID,
            data.week.number,
            data.id,
            title,
            data.week.dateRange.start,
            data.week.dateRange.end,
            data.title
        )
    }
}
