/*
 * Shows the calendar events of one day in a scrolling list, with a header carrying the date and a
 * loading flag, and a footer button that opens the add/edit event screen. onCreate picks one of
 * three routes for the events: a date and event list passed in the intent, a JSON feed string
 * parsed and mapped, or a push payload whose option id is fetched through the presenter, which
 * later calls showResult. Every route ends in updateAdapter, which refreshes the header, rebuilds
 * the shared item list sorted by title and hands that list to the adapter. selectedDate is shared
 * state: the header shows it and the footer passes it on to the add screen.
 */
package link.parent_side.calendar.view.calendar_events

import android.content.Intent
import android.os.Bundle

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.layout_base_list.*

import link.babysdays.R
import link.general.robotocalendar.CalendarEvent
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.FlexibleAdapterUtils
import link.general.utils.showAlertDialogWithReturn
import link.parent_side.calendar.overview.data.CalendarEventsMapper
import link.parent_side.calendar.overview.data.CalendarResponse
import link.parent_side.calendar.overview.model.PSCalendarEvent
import link.parent_side.calendar.view.add_edit_calendar_event.AddEditCalendarEventView
import link.parent_side.calendar.view.pending_events.models.CalendarEventsViewHeader
import link.parent_side.calendar.view.pending_events.models.CalendarEventsViewItem

import moxy.presenter.InjectPresenter

class CalendarEventsViewActivity : ActivityNavigateMoxy(), CalendarEventsViewContract, FooterButtonActionable,
    FlexibleAdapter.OnUpdateListener {

    /**
     * Assigned by the presenter binder's bind, which casts the presenter it is given and stores it
     * here.
     */
    @InjectPresenter
    internal lateinit var presenter: CalendarEventsViewPresenter

    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    /**
     * Reused buffer: the adapter is built on it, fillFlexibleList clears and refills it, and it is
     * handed to the adapter again on each update.
     */
    private val flexibleItemsList = ArrayList<AbstractFlexibleItem<*>>()

    private lateinit var listHeader: CalendarEventsViewHeader
    private lateinit var listFooter: BaseOverviewFooter

    /**
     * Starts at the current time; showResult replaces it with the first event's day, or with 0
     * when that date is missing or cannot be parsed.
     */
    var selectedDate: Long = Calendar.getInstance().timeInMillis

    /**
     * Parsing a yyyy-MM-dd string yields the start of that day in the device's default time zone.
     */
    private val yyyyMMddSDF = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

    /**
     * Shown on every route that yields no data.
     */
    private val commonErrorMsg = "No data!"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stops before any layout or adapter is built when the activity is already finishing.
        if (isFinishing) return

        setContentView(R.layout.layout_base_list)

        // Must run before the extras are read: showError and the intent route touch listHeader and
        // flexibleAdapter, which are lateinit and would throw if not yet set.
        initUI()

        val extras = intent.extras
        if (extras == null) {
            showError(commonErrorMsg)
            return
        }

        when {
            // Both keys are required; an intent with only the date falls through to the later
            // cases.
            extras.containsKey(SELECTED_DATE) && extras.containsKey(SELECTED_DATE_EVENTS) -> {
                selectedDate = extras.getLong(SELECTED_DATE, Calendar.getInstance().timeInMillis)
                val selectedDateEvents = extras.getParcelableArrayList<PSCalendarEvent>(SELECTED_DATE_EVENTS)

                // The events are already at hand and no request runs, so the header's loading flag
                // is cleared.
                listHeader.setRequestInProgress(false)
                updateAdapter(selectedDateEvents)
            }
            extras.containsKey(FEED_DATA) -> {
                val feedData = extras.getString(FEED_DATA)
                val calendarResponse = gson.fromJson(feedData, CalendarResponse::class.java)

                // A parsed response without data shows the error instead of a list.
                when (val calendarData = calendarResponse.data) {
                    null -> showError(commonErrorMsg)
                    else ->
                        showResult(CalendarEventsMapper(calendarData).transform())
                }
            }
            // Opened from a push notification: load the event by its id
            pushModel != null -> {
                // A payload without option shows the error; otherwise the presenter fetches the id
                // and later delivers the events through showResult.
                when (pushModel!!.option) {
                    null -> showError(commonErrorMsg)
                    else ->
                        presenter.getCalendarEvent(pushModel!!.option!!.id.toLong())
                }
            }
            else -> showError(commonErrorMsg)
        }
    }

    private fun initUI() {
        setTextToActionBar(getString(R.string.calendar_view_toolbar))
        setAdapter()
    }

    private fun setAdapter() {
        flexibleAdapter = BaseFlexibleAdapter(flexibleItemsList)

        // The header starts with the default selectedDate; setDescriptions sets the real date
        // later.
        listHeader = CalendarEventsViewHeader(selectedDate)
        flexibleAdapter.addScrollableHeader(listHeader)

        listFooter = BaseOverviewFooter(getString(R.string.calendar_view_pending_btn_add_new_event), this)
        flexibleAdapter.addScrollableFooter(listFooter)

        // Registers onUpdateEmptyView, so the header is redrawn after each data-set update.
        flexibleAdapter.addListener(this)

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)

        rvList.adapter = flexibleAdapter
    }

    private fun updateAdapter(events: List<PSCalendarEvent>?) {
        // The header is updated first, so it shows the new selectedDate before the items are
        // swapped in.
        setDescriptions()
        fillFlexibleList(events)
        flexibleAdapter.updateDataSet(flexibleItemsList, true)
    }

    override fun onUpdateEmptyView(count: Int) {
        flexibleAdapter.updateItem(listHeader)
    }

    /**
     * Sorts the passed list in place by title, then wraps each event in an item; null or empty
     * input leaves only the header and footer.
     */
    private fun fillFlexibleList(events: List<PSCalendarEvent>?) {
        flexibleItemsList.clear()
        if (!events.isNullOrEmpty()) {
            Collections.sort(events, BY_TITLE_ASCENDING)

            events.forEach { event ->
                CalendarEventsViewItem(this, event).let {
                    // Example: an event with id 42 gets the item id PendingEventsViewItem42.
                    it.id = "PendingEventsViewItem${event.id}"
                    flexibleItemsList.add(it)
                }
            }
        }
    }

    override fun onFooterButtonClick() {
        Intent(this, AddEditCalendarEventView::class.java).apply {

            // The add screen receives the day as epoch milliseconds under this key.
            putExtra("PendingEventDate", selectedDate)

        }.also { startActivity(it) }
    }

    /**
     * Returns the epoch milliseconds of the parsed day, or 0 when parsing fails; the empty string
     * that showResult passes for a null date fails the parse and gives 0.
     */
    private fun geTimeMillisDateFromStringDate(date: String): Long {
        var parse: Date? = null
        try {
            parse = yyyyMMddSDF.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        if (parse == null) return 0

        val calendar = Calendar.getInstance()
        calendar.time = parse

        return calendar.timeInMillis
    }

    private fun setDescriptions() {
        listHeader.setDate(selectedDate)
        flexibleAdapter.updateItem(listHeader)
    }

    override fun showProgress() {
        showProgressDialog()
        listHeader.setRequestInProgress(true)
    }

    override fun hideProgress() {
        // Only sets the flag; the header is redrawn by the next updateItem, such as the one in
        // setDescriptions when showResult follows.
        disProgressDialog()
        listHeader.setRequestInProgress(false)
    }

    override fun showError(error: String) {
        showAlertDialogWithReturn(error)
        listHeader.setRequestInProgress(false)
        // Redraws the header so it leaves its loading state.
        flexibleAdapter.updateItem(listHeader)
    }

    override fun showResult(events: List<PSCalendarEvent>) {
        // An empty list shows the error and still falls through to updateAdapter, which empties
        // the list and keeps the current selectedDate.
        when {
            events.isEmpty() -> showError(commonErrorMsg)
            else -> selectedDate = geTimeMillisDateFromStringDate(events[0].date ?: "")
        }
        updateAdapter(events)
    }

    companion object {
        const val SELECTED_DATE = "SelectedDate"
        const val SELECTED_DATE_EVENTS = "SelectedDateEvents"
        const val FEED_DATA = "FeedData"

        /**
         * Compares by title; when either title is null, the pair counts as equal.
         */
        val BY_TITLE_ASCENDING: Comparator<CalendarEvent> =
                Comparator { o1, o2 ->
                    if (o1?.title != null && o2?.title != null) {
                        o1.title.compareTo(o2.title)
                    } else 0
                }
    }
}
