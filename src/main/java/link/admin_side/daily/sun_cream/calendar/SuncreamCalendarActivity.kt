/*
 * Shows one child's sun cream applications for a month as a calendar and as line and bar charts,
 * and opens an add screen for a chosen past or current day. initUI reads the child and month from
 * the intent, registers a local receiver for "suncreamChanged", and builds the calendar, spoilers
 * and chart controls. onResume, month arrows and that broadcast all call updateCalendar, which
 * disables month navigation and asks the presenter for the month. The presenter answers through
 * showResult or showError, and both re-enable navigation. showResult rebuilds the per-day counts
 * in dates, the calendar events and the chart entries, and onDateSelected later reads those
 * counts.
 */
package link.admin_side.daily.sun_cream.calendar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet

import java.io.Serializable
import java.util.Calendar
import java.util.Date

import link.admin_side.daily.nappies.calendar.ViewButtonsFour
import link.admin_side.daily.sun_cream.data.Child
import link.admin_side.daily.sun_cream.data.SuncreamApplication
import link.admin_side.daily.sun_cream.data.SuncreamDate
import link.admin_side.daily.sun_cream.manage.SuncreamAddActivity
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.charts.SuncreamChartActivity
import link.general.robotocalendar.CalendarEvent
import link.general.robotocalendar.CalendarWidget
import link.general.robotocalendar.RobotoCalendarView
import link.general.ui.TextFontMedium
import link.general.ui.view.ChildCardRightAvatar
import link.general.ui.view.LeftIconSpoiler
import link.general.utils.CroutonUtils
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.ImageUtils

import moxy.presenter.InjectPresenter

open class SuncreamCalendarActivity : SuncreamChartActivity(),
    RobotoCalendarView.RobotoCalendarListener,
    SuncreamCalendarContract, ViewButtonsFour.FourButtonsImpl {

    /**
     * Set from the "child" extra in initUI and replaced by each presenter result; onDateSelected
     * reads its applications.
     */
    lateinit var child: Child

    var isParent: Boolean = false

    @InjectPresenter
    internal lateinit var presenter: SuncreamCalendarPresenter

    /**
     * One CalendarEvent per application of the last result; cleared and refilled in showResult
     * before being handed to the widget.
     */
    val calendarItems = mutableListOf<CalendarEvent>()

    override fun initUI() {
        setContentView(R.layout.suncream_calendar)

        // The cast fails if the "child" extra is missing or is not a Child.
        child = intent.getSerializableExtra("child") as Child

        isFeed = intent.getBooleanExtra("isFeed", false)
        // Zero-based like Calendar.MONTH; defaults to the current month.
        month = intent.getIntExtra("month", Calendar.getInstance().get(Calendar.MONTH))

        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // Registered here and unregistered in onDestroy; any "suncreamChanged" broadcast reloads
        // the shown month.
        localBroadcastManager?.registerReceiver(broadcastReceiver, IntentFilter("suncreamChanged"))

        calendarWidget = findViewById(R.id.calendarView)
        // Routes day taps to onDateSelected and the month arrows to onLeftButtonClick and
        // onRightButtonClick.
        calendarWidget.setRobotoCalendarListener(this)

        initCalendar()
        setTextToActionBar(R.string.suncream_calendar_toolbar_android)
        monthSpoiler = findViewById(R.id.suncreamCalendarMonthSpoiler)
        chartSpoiler = findViewById(R.id.suncreamCalendarChartSpoiler)

        // Must run after monthSpoiler is assigned, since it dereferences it with !!.
        updateDateShowingViews()

        // Runs after chartSpoiler is assigned, because initChart sets its text with !!.
        initChart()
    }

    override fun onDestroy() {
        localBroadcastManager?.unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    private var isLoading = false

    var month = 0
    private lateinit var calendarWidget: CalendarWidget

    var monthSpoiler: LeftIconSpoiler? = null

    var chartSpoiler: LeftIconSpoiler? = null

    /**
     * Month being shown; reassigned from the widget on each reload, and showResult steps it
     * through the month's days.
     */
    private var currentCalendar: Calendar = Calendar.getInstance()

    private fun initCalendar(){
        currentCalendar.firstDayOfWeek = Calendar.MONDAY
        // Sets only the month, keeping the current year and day (clamped to the month's length),
        // before handing the calendar to the widget.
        currentCalendar.add(Calendar.MONTH, month - currentCalendar[Calendar.MONTH])
        // Example: opened in March (MONTH 2) with month extra 7 adds 5 months, giving August;
        // extra 0 adds -2, giving January of the same year.
        calendarWidget.initializeCalendar(currentCalendar)
    }

    private fun updateDateShowingViews() {
        // The month label comes from currentCalendar, so it follows the last reload.
        val df = DateFormat(currentCalendar)

        val monthInfo = df.monthShortYearFormat
        monthSpoiler!!.setText(getString(R.string.suncream_calendar_spoiler_applications_android, monthInfo))

        //info_cell
        val infoCell = findViewById<ChildCardRightAvatar>(R.id.child_info_cell)
        infoCell.setAvatar(child.image)
        infoCell.setChildName(child.firstName, child.lastName)
        // A missing age is shown as 0 months.
        infoCell.setChildAge(child.ageInMonths ?: 0)
        infoCell.setChildDOB(DateFormat(DateUtils.getRightDate(child.birth)).currentDateFormat)
        infoCell.setChildRoom(child.roomTitle)
        infoCell.setDescription(getString(R.string.suncream_calendar_info_cell_description, child.firstName, child.lastName, monthInfo))
    }

    override fun onResume() {
        super.onResume()
        updateCalendar()
    }

    override fun initChart() {
        chartSpoiler!!.setText(getString(R.string.suncream_calendar_spoiler_applications))

        super.initChart()

        // Each label gets weight 1, so in each column the two labels split the height, and the two
        // columns split the content width against weightSum 2.
        val lpTextViews = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        lpTextViews.weight = 1f

        val leftCol: LinearLayout = createLayout()
        leftCol.addView(textViewLine as View, lpTextViews)
        leftCol.addView(textViewArea as View, lpTextViews)

        val rightCol: LinearLayout = createLayout()
        rightCol.addView(textViewVertBar as View, lpTextViews)
        rightCol.addView(textViewHorBar as View, lpTextViews)

        val contentRoot = findViewById<LinearLayout>(R.id.content)
        contentRoot.weightSum = 2f
        contentRoot.addView(leftCol, lpTextViews)
        contentRoot.addView(rightCol, lpTextViews)

        // The four-button control reuses the same labels; setFourButtons(this) sends presses to
        // setLeftUp, setLeftDown, setRightUp and setRightDown.
        viewButtonsFour = findViewById(R.id.buttonsFour)

        viewButtonsFour!!.setTextLeftUp(textViewLine)
        viewButtonsFour!!.setTextLeftDown(textViewArea)
        viewButtonsFour!!.setTextRightUp(textViewVertBar)
        viewButtonsFour!!.setTextRightDown(textViewHorBar)
        viewButtonsFour!!.setFourButtons(this)
    }

    override fun configureChartsActions(){
        configureChartActions(chart!!, "line")
        configureChartActions(chartBar!!, "bar")
        configureChartActions(chartBarHorizontal!!, "hor_bar")
    }

    /**
     * Applies the base chart setup, then locks dragging, scaling and pinch zoom.
     */
    private fun configureChartActions(chart: BarLineChartBase<*>, type: String) {
        super.configureChartActions(chart)
        chart.isDragEnabled = false
        chart.setScaleEnabled(false)
        chart.setPinchZoom(false)
    }

    override fun createLayout(): LinearLayout{
        val res = LinearLayout(this)

        res.orientation = LinearLayout.VERTICAL
        res.gravity = Gravity.CENTER

        return res
    }

    override fun createTextView(resId: Int): TextView{
        val res = TextFontMedium(this)


        res.gravity = Gravity.CENTER
        // Divides pixels by density to get sp-sized text; a 28 px dimension at density 2.0 gives
        // textSize 14.
        res.textSize =
            resources.getDimensionPixelSize(R.dimen.figma_text_14) / resources.displayMetrics.density
        res.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent))
        res.typeface = TotalApp.typefaceAverage

        return res
    }

    override fun onDateSelected(date: Date) {
        val cal = Calendar.getInstance()
        cal.time = date
        val day = cal[Calendar.DATE]
        val month = cal[Calendar.MONTH]
        val year = cal[Calendar.YEAR]

        LogApp.debug("datePicker", "date:$date day: ${cal[Calendar.DATE]}")

        // A date later than now still passes when it falls on today's day, month and year.
        val c = Calendar.getInstance()

        // only past dates and today can be opened
        if (!date.before(c.time)
            && (day != c[Calendar.DATE] || month != c[Calendar.MONTH] || year != c[Calendar.YEAR])
        ){
            return
        }

        // Stays empty when the child has no applications or the day's count is zero; the add
        // screen opens either way.
        val applications = mutableListOf<SuncreamApplication>()

        if (child.applications != null) {
            // dates[day - 1] assumes the selected date is in the month last loaded by showResult;
            // a day outside the filled dates counts as zero.
            if (child.applications!!.isNotEmpty() && (dates.getOrNull(day - 1)?.count ?: 0f) > 0) {
                for (a in child.applications!!) {
                    val c1 = CalendarWidget.getCalendarFromStringDate(a.datetime)
                    if (c1[Calendar.DATE] == day
                        && (c1[Calendar.MONTH] == month)
                        && (c1[Calendar.YEAR] == year)
                    ) {
                        applications.add(a)
                    }
                }
            }
        }

        // The add screen receives the child, that day's applications and the tapped date.
        val i = Intent()
        i.putExtra("child", child as Serializable)
        i.putExtra("applications", applications as Serializable)
        i.putExtra("date", date as Serializable)

        startAddActivity(i)
    }

    /**
     * Open so a subclass can start another screen; by default starts SuncreamAddActivity with
     * request code 7500.
     */
    open fun startAddActivity(i: Intent) {
        i.setClass(this@SuncreamCalendarActivity, SuncreamAddActivity::class.java)
        startActivityForResult(i, 7500)
    }

    override fun onRightButtonClick() {
        updateCalendar()
    }

    override fun onLeftButtonClick() {
        updateCalendar()
    }

    /**
     * Disables month navigation until showResult or showError answers, then requests the month;
     * Calendar.MONTH is zero-based, so August (7) is sent as 8.
     */
    private fun updateCalendar(){
        setLoadingState(true)
        // Takes the widget's calendar so a month picked with the arrows becomes the one requested
        // and labelled.
        currentCalendar = calendarWidget.currentCalendar
        presenter.getByMonthYear(child.id, currentCalendar[Calendar.MONTH] + 1, currentCalendar[Calendar.YEAR])
        updateDateShowingViews()
    }

    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateCalendar()
        }
    }

    var localBroadcastManager: LocalBroadcastManager? = null

    var isFeed = false

    /**
     * Shows the line chart without fill. If there is no data yet, the exception is ignored and
     * only the visibility change takes effect.
     */
    override fun setLeftUp() {
        LogApp.debug("nappy", "setLeftUp")
        chartBarHorizontal!!.visibility = View.GONE
        chartBar!!.visibility = View.GONE
        chart!!.visibility = View.VISIBLE

        try{
            var data = chart!!.data

            for (ds in data.dataSets)
                (ds as LineDataSet).setDrawFilled(false)

            chart!!.invalidate()
        }catch (e: Exception){}
    }

    /**
     * Shows the line chart filled with chart_wet_fill; errors, such as missing data, are ignored
     * as in setLeftUp.
     */
    override fun setLeftDown() {
        LogApp.debug("nappy", "setLeftDown")
        chartBarHorizontal!!.visibility = View.GONE
        chartBar!!.visibility = View.GONE
        chart!!.visibility = View.VISIBLE

        try{
            var data = chart!!.data

            for (ds in data.dataSets) {
                (ds as LineDataSet).setDrawFilled(true)
                (ds as LineDataSet).fillColor = ContextCompat.getColor(this, R.color.chart_wet_fill)
            }
            chart!!.invalidate()
        }catch (e: Exception){}
    }

    /**
     * Shows only the vertical bar chart.
     */
    override fun setRightUp() {
        LogApp.debug("nappy", "setRightUp")
        chartBarHorizontal!!.visibility = View.GONE
        chartBar!!.visibility = View.VISIBLE
        chart!!.visibility = View.GONE
    }

    /**
     * Shows only the horizontal bar chart.
     */
    override fun setRightDown() {
        LogApp.debug("nappy", "setRightDown")
        chartBarHorizontal!!.visibility = View.VISIBLE
        chartBar!!.visibility = View.GONE
        chart!!.visibility = View.GONE
    }
    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    /**
     * Re-enables month navigation so the user can retry.
     */
    override fun showError(text: String) {
        CroutonUtils.showMsgFailure(this, text)
        setLoadingState(false)
    }

    /**
     * Rebuilds dates as one SuncreamDate per day of the widget's month (30 entries for a 30-day
     * month), counts applications per day, passes events to the widget, and redraws the three
     * charts.
     */
    override fun showResult(result: Child) {
        if (result != null) {
            child = result
        }

        calendarItems.clear()
        dates.clear()
        chart!!.clear()
        chartBar!!.clear()
        chartBarHorizontal!!.clear()


        val currentDate = calendarWidget.currentCalendar

        currentCalendar.timeInMillis = (currentDate.timeInMillis)

        val m = currentCalendar[Calendar.MONTH]

        // Starts at day 1 and adds a day until the month changes, so currentCalendar ends on the
        // first day of the following month.
        currentCalendar[Calendar.DAY_OF_MONTH] = 1

        // Noon is used for both the month's days and each application's time, so indexOf can match
        // an application to its day.
        resetTime(currentCalendar)

        while (m == currentCalendar[Calendar.MONTH]) {
            dates.add(SuncreamDate(currentCalendar.time))
            currentCalendar.add(Calendar.DATE, 1)
        }

        if (result?.applications != null) {
            // Only the id and the fourth component, the application's date string, are used.
            for ((id, _, _, dateValue) in result?.applications!!) {
                val applicationCalendarEvent = CalendarEvent(
                    id,
                    "",
                    dateValue,
                    dateValue,
                    dateValue,
                    dateValue,
                    0
                )
                calendarItems.add(applicationCalendarEvent)

                // set count
                val c = CalendarWidget.getCalendarFromStringDate(dateValue)

                resetTime(c)

                val index = dates.indexOf(SuncreamDate(c.time))
                // Applications outside the shown month still become calendar events but add to no
                // count.
                if (index >= 0) {
                    dates[index].count++
                }
            }
            calendarWidget.setEvents(calendarItems)
        }

        // build chart entries from the daily counts
        fillChartEntries()

        setData(entries!!, barEntries!!)

        chart!!.invalidate()
        chartBar!!.invalidate()
        chartBarHorizontal!!.invalidate()

        disProgressDialog()
        setLoadingState(false)
    }

    override fun fillChartEntries(){
        // X values run from 1 to the number of days, so they match day numbers: two applications
        // on day 3 give Entry(3, 2) and BarEntry(3, 2).
        val size = dates.size
        entries = ArrayList<Entry>(size)
        barEntries = ArrayList(size)

        for (i in 0 until size) {
            val count = dates[i].count.toFloat()
            entries!!.add(Entry((i + 1).toFloat(), count))
            barEntries!!.add(BarEntry((i + 1).toFloat(), count))

            // maxValue is only raised here, never lowered, so it keeps the highest count seen.
            if (maxValue < count){
                maxValue = count.toInt()
            }
        }

        LogApp.debug("fillChartEntries()", "entries:$entries barEntries: $barEntries")
    }

    override fun onRecordAdded(models: Any) {
    }

    /**
     * Sets the time to 12:00:00.000, keeping the date.
     */
    private fun resetTime(c: Calendar){
        c[Calendar.HOUR_OF_DAY] = 12
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
    }

    /**
     * Keeps isLoading in step with the widget's disabled month navigation.
     */
    private fun setLoadingState(isLoading: Boolean){
        this.isLoading = isLoading
        calendarWidget.setMonthNavDisabled(isLoading)
    }
}
