/*
 * Shows one person's temperature records for one month, both as a calendar with marked days and as
 * a chart split by TemperatureGrade. The person and person type come from the intent, and a child
 * card or an admin card is filled to match. Moving between months, resuming, or a
 * "temperatureChanged" local broadcast all go through updateCalendar. That method asks the
 * presenter for the month's records, and the presenter answers through showResult or showError.
 * showResult rebuilds the per-day list `dates`, which the chart and onDateSelected both read. The
 * four grade buttons toggle entriesMapFilter and redraw the chart.
 */
package link.admin_side.medical.temperature.calendar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.data.Entry
import link.admin_side.daily.nappies.calendar.ViewButtonsFourModes
import link.admin_side.medical.temperature.PersonType
import link.admin_side.medical.temperature.TemperatureGrade
import link.admin_side.medical.temperature.TemperatureUtils
import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.TemperatureDate
import link.admin_side.medical.temperature.data.TemperatureRecord
import link.admin_side.medical.temperature.manage.TemperatureAddActivity
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.charts.TemperatureChartActivity
import link.general.robotocalendar.CalendarEvent
import link.general.robotocalendar.CalendarWidget
import link.general.robotocalendar.RobotoCalendarView
import link.general.ui.CircleImageView
import link.general.ui.TextFontMedium
import link.general.ui.view.ChildCardRightAvatar
import link.general.ui.view.LeftIconSpoiler
import link.general.utils.CroutonUtils
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll
import moxy.presenter.InjectPresenter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

open class TemperatureCalendarActivity : TemperatureChartActivity(), RobotoCalendarView.RobotoCalendarListener,
                                    TemperatureCalendarContract,
                                    ViewButtonsFourModes.IButtonsCallback {
    companion object {
        const val KEY_EXTRAS_PERSON = "person"
        const val KEY_EXTRAS_PERSON_TYPE = "personType"
    }

    @InjectPresenter
    internal lateinit var presenter: TemperatureCalendarPresenter

    private lateinit var robotoCalendarView: RobotoCalendarView
    var isParent: Boolean = false
    var isFeed: Boolean = false
    var month: Int = 0
    lateinit var person: Child
    var personType = PersonType.child
    /**
     * Reloads the shown month on any intent it receives; initUI registers it only for the
     * "temperatureChanged" action.
     */
    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateCalendar()
        }
    }
    lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * Holds one CalendarEvent per record of the last result; showResult clears it before refilling
     * it.
     */
    val calendarItems = mutableListOf<CalendarEvent>()

    /**
     * navigationCalendar is the month on screen and is moved one month at a time. currentDate
     * stays at the moment of construction and serves as "today" for marking.
     */
    private var navigationCalendar: Calendar = Calendar.getInstance()
    private var currentDate: Calendar = Calendar.getInstance()
    private val currentMonth: Int
    private val currentYear: Int

    // Views
    lateinit var infoCellChild: ChildCardRightAvatar
    lateinit var infoCellAdmin: View
    lateinit var adminName: TextView
    lateinit var adminDescription: TextView

    lateinit var monthSpoiler: LeftIconSpoiler
    lateinit var chartSpoiler: LeftIconSpoiler

    // States

    private var currentMonthIndex: Int = 0
    private var isLoading: Boolean = false

    /**
     * Today's month and year are captured once, so markTodayIfThisMonth compares against
     * construction time and not the time of each refresh.
     */
    init {
        currentMonth = currentDate.get(Calendar.MONTH)
        currentYear = currentDate.get(Calendar.YEAR)
    }

    /**
     * Record datetimes are parsed with this pattern, which has no zone part, so they are read in
     * the device's default time zone.
     */
    private val dateTZSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)


    override fun onRecordAdded(models: Any?) {
    }

    override fun initUI() {
        setContentView(R.layout.activity_body_temperature_calendar)
        // Both extras are cast without a check, so a missing or wrong-typed extra throws here.
        person = intent.getSerializableExtra(KEY_EXTRAS_PERSON) as Child
        personType = intent.getSerializableExtra(KEY_EXTRAS_PERSON_TYPE) as PersonType
        isFeed = intent.getBooleanExtra("isFeed", false)
        // Only a month index is passed; the year stays the current one, so initCalendar opens that
        // month of this year.
        month = intent.getIntExtra("month", Calendar.getInstance().get(Calendar.MONTH))


        // Registered here and unregistered in onDestroy, which checks isInitialized because this
        // line may never run.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.registerReceiver(
            broadcastReceiver,
            IntentFilter("temperatureChanged")
        )


        robotoCalendarView = findViewById(R.id.calendarView)
        robotoCalendarView.setRobotoCalendarListener(this)

        setTextToActionBar(getString(R.string.temperature_calendar_toolbar_android))
        infoCellChild = findViewById(R.id.child_info_cell)
        infoCellAdmin = findViewById(R.id.admin_info_cell)
        adminName = infoCellAdmin.findViewById(R.id.txt_info_cell_admin_name)
        adminDescription = infoCellAdmin.findViewById(R.id.txt_info_cell_admin_description)
        monthSpoiler = findViewById(R.id.temperatureCalendarMonthSpoiler)
        chartSpoiler = findViewById(R.id.temperatureCalendarChartSpoiler)

        // Fill the info cell and the month label
        updateDateShowingViews()
        if(personType == PersonType.child) {
            infoCellChild.visibility = View.VISIBLE
            infoCellChild
                .setAvatar(person.image)
                .setChildAge(person.ageInMonths)
                .setChildDOB(DateFormat(DateUtils.getRightDate(person.birth)).getCurrentDateFormat())
                .setChildRoom(person.roomTitle)
        } else {
            infoCellAdmin.visibility = View.VISIBLE
            PicassoTrustAll.loadImage(person.image, infoCellAdmin.findViewById<CircleImageView>(R.id.img_info_cell_admin_avatar))
        }

        // Must be assigned before initChart, which sets this activity as the buttons' callback.
        viewButtonsFour = findViewById<ViewButtonsFourModes>(R.id.buttonsFour)


        // Set up chart and calendar
        initChart()
        initCalendar()
    }

    private fun initCalendar() {
        // DATE is set to 1 after the month so the calendar always opens on the first day of the
        // chosen month.
        navigationCalendar.firstDayOfWeek = Calendar.MONDAY
        navigationCalendar.set(Calendar.MONTH, month)
        navigationCalendar.set(Calendar.DATE, 1)
        robotoCalendarView.initializeCalendar(navigationCalendar)
        markTodayIfThisMonth()
    }

    private fun markTodayIfThisMonth() {
        // Both month and year must match, so the same month in another year gets no today mark.
        if (navigationCalendar.get(Calendar.MONTH) == currentMonth && navigationCalendar.get(Calendar.YEAR) == currentYear) {
            robotoCalendarView.markDayAsCurrentDay(currentDate.time)
        }
    }

    /**
     * Builds one month-year label from navigationCalendar and writes it into the records spoiler
     * and into whichever info card is visible.
     */
    private fun updateDateShowingViews() {
        val monthYear = DateFormat(navigationCalendar).getMonthShortYearFormat()

        monthSpoiler.setText(getString(R.string.temperature_calendar_spoiler_records_android, monthYear))

        if (personType == PersonType.child) {
            infoCellChild.setChildName(
                getString(
                    R.string.temperature_calendar_infocell_android,
                    person.firstName,
                    person.lastName
                )
            ).setDescription(
                getString(
                    R.string.temperature_calendar_infocell_description,
                    person.firstName,
                    person.lastName,
                    monthYear
                )
            )
        } else {
            adminName.text = getString(
                R.string.temperature_calendar_infocell_android,
                person.firstName,
                person.lastName
            )
            adminDescription.text = getString(
                R.string.temperature_calendar_infocell_description,
                person.firstName,
                person.lastName,
                monthYear
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the screen, for example after TemperatureAddActivity, so the
        // shown month is fetched again.
        updateCalendar()
    }

    override fun onDestroy() {
        // initUI, which registers the receiver, is skipped when the base finishes in onCreate.
        if (::localBroadcastManager.isInitialized) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver)
        }
        super.onDestroy()
    }

    override fun initChart() {
        chartSpoiler.setText(getString(R.string.temperature_calendar_spoiler_label))
        // The spoiler label is set before the base chart setup; the buttons callback is attached
        // afterwards.
        super.initChart()

        viewButtonsFour.setButtonsCallback(this)
    }

    override fun configureChartsActions() {
        configureChartActions(chart as BarLineChartBase<*>)
    }

    override fun configureChartActions(chart: BarLineChartBase<*>) {
        super.configureChartActions(chart)

        // Dragging and zooming are turned off so the chart always shows the whole month, one x
        // value per day.
        chart.setDragEnabled(false)
        chart.setScaleEnabled(false)
        chart.setPinchZoom(false)
    }

    override fun createLayout(): LinearLayout {
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        return layout
    }

    override fun createTextView(position: Int): TextView {
        val textView: TextView = TextFontMedium(this)
        textView.gravity = Gravity.CENTER
        val metrics = resources.displayMetrics
        // textSize takes scaled units, so the pixel size is divided by density. For example, 28 px
        // at density 2.0 becomes 14.
        textView.textSize = resources.getDimensionPixelSize(R.dimen.figma_text_14) / metrics.density
        textView.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent))
        textView.typeface = TotalApp.typefaceAverage

        return textView
    }

    override fun onDateSelected(date: Date) {
        val mCalendar = Calendar.getInstance()
        mCalendar.time = date
        val mDay = mCalendar.get(Calendar.DATE)
        val mMonth = mCalendar.get(Calendar.MONTH)
        val mYear = mCalendar.get(Calendar.YEAR)
        LogApp.debug("datePicker", "date:$date day: ${mCalendar.get(Calendar.DATE)}")

        val today = Calendar.getInstance()
        // Days after today are ignored. A date before the current instant passes, and so does a
        // later time on today's date. If today is the 15th, a tap on the 16th returns here.
        if (!(date.before(today.time) || (mDay == today.get(Calendar.DATE) && mMonth == today.get(Calendar.MONTH) && mYear == today.get(
                Calendar.YEAR
            )))
        ) {
            return
        }

        var dayTakings = mutableListOf<TemperatureRecord>()
        // dates index mDay - 1 is the tapped day of the loaded month, and getOrNull covers an
        // empty or shorter list. Records are scanned only when that day has a count, and they are
        // matched on day, month and year.
        if (!person.records.isNullOrEmpty() && (dates.getOrNull(mDay - 1)?.count ?: 0f) > 0 ) {
            for (record in person.records!!) {
                val mCalendar = CalendarWidget.getCalendarFromStringDate(record.datetime)
                if (
                    mCalendar.get(Calendar.DATE) == mDay &&
                    mCalendar.get(Calendar.MONTH) == mMonth &&
                    mCalendar.get(Calendar.YEAR) == mYear
                ) {
                    dayTakings.add(record)
                }
            }
        }
        val intent = Intent()
        intent.putExtra(KEY_EXTRAS_PERSON, person)
        intent.putExtra("person_type", personType)
        // mutableListOf yields an ArrayList, so this cast holds and the list goes into the intent
        // as a Serializable.
        intent.putExtra("takings", dayTakings as ArrayList)
        intent.putExtra("date", date)
        // Open so a subclass can send the same extras to another screen.
        startAddActivity(intent)
    }

    override fun onRightButtonClick() {
        // The index counts months moved from the start and is passed on to the calendar view;
        // navigationCalendar moves by the same step.
        currentMonthIndex++
        robotoCalendarView.setCurrMonthIndex(currentMonthIndex)
        navigationCalendar.add(Calendar.MONTH, 1)
        updateCalendar()
    }

    override fun onLeftButtonClick() {
        currentMonthIndex--
        robotoCalendarView.setCurrMonthIndex(currentMonthIndex)
        navigationCalendar.add(Calendar.MONTH, -1)
        updateCalendar()
    }

    private fun updateCalendar() {
        // The loading flag is cleared in showResult or showError when the presenter answers.
        setLoadingState(true)
        robotoCalendarView.initializeCalendar(navigationCalendar)
        markTodayIfThisMonth()

        // Calendar.MONTH is zero-based while the request takes 1 to 12, so March (2) is sent as 3.
        presenter.getByMonthYear(person.id, personType.name, navigationCalendar.get(Calendar.MONTH) + 1, navigationCalendar.get(Calendar.YEAR))

        updateDateShowingViews()
    }

    open fun startAddActivity(intent: Intent) {
        intent.setClass(this, TemperatureAddActivity::class.java)
        // Opens the add screen for the tapped day with request code 7500.
        startActivityForResult(intent, 7500)
    }

    override fun onSelectLeftTop(isSelected: Boolean) {
        LogApp.debug("nappy", "setLeftUp")
        // Top left maps to cool, bottom left to high, top right to normal and bottom right to
        // fever; fillChartEntries reads the buttons with the same mapping.
        entriesMapFilter[TemperatureGrade.cool] = isSelected
        setData()
    }

    override fun onSelectLeftBottom(isSelected: Boolean) {
        LogApp.debug("nappy", "setLeftDown")
        entriesMapFilter[TemperatureGrade.high] = isSelected
        setData()
    }

    override fun onSelectRightTop(isSelected: Boolean) {
        LogApp.debug("nappy", "setRightUp")
        entriesMapFilter[TemperatureGrade.normal] = isSelected
        setData()
    }

    override fun onSelectRightBottom(isSelected: Boolean) {
        LogApp.debug("nappy", "setRightDown")
        entriesMapFilter[TemperatureGrade.fever] = isSelected
        setData()
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    override fun showError(error: String) {
        CroutonUtils.showMsgFailure(this, error)
        setLoadingState(false)
    }

    /**
     * Rebuilds every per-month structure from scratch. The day list is filled even when person is
     * null, so an empty result leaves one empty TemperatureDate per day.
     */
    override fun showResult(person: Child?) {
        calendarItems.clear()
        dates.clear()
        chart.clear()
        val start = Calendar.getInstance()
        start.time = navigationCalendar.time
        start.set(Calendar.DATE, 1)
        val currentMonth = start.get(Calendar.MONTH)
        // Every day is set to noon, and record dates get the same treatment below, so the same
        // calendar day produces the same time value for indexOf.
        resetTime(start)
        // Walks day by day until the month changes, so a 30-day month yields 30 entries and index
        // i is day i + 1.
        while (currentMonth == start.get(Calendar.MONTH)) {
            dates.add(TemperatureDate(start.time))
            start.add(Calendar.DATE, 1)
        }

        if (person == null) {
            return
        }

        // The stored person is replaced, so onDateSelected later reads this result's records.
        this.person = person
        person.records?.forEach {
            it.run {
                val event = CalendarEvent(id, "", datetime, datetime, datetime, datetime, 0)
                calendarItems.add(event)
                val mCalendarDate = getCalendarFromStringDate(this.datetime)
                resetTime(mCalendarDate)
                val index = dates.indexOf(TemperatureDate(mCalendarDate.time))
                // Records whose date falls outside the shown month are counted as calendar events
                // but are neither marked nor charted.
                if (index >= 0) {
                    dates[index].count = dates[index].count + 1
                    dates[index].values.add(Pair(temperature, grade))
                    robotoCalendarView.markDayWithStyle(R.drawable.green_ellipse, mCalendarDate.time)
                    // A record with a non-blank note adds a second grey mark on its day, next to
                    // the green one.
                    if (!note.isNullOrBlank()) {
                        robotoCalendarView.markDayWithStyleNote(R.drawable.grey_ellipse, mCalendarDate.time)
                    }
                }
            }
        }
        fillChartEntries()
        setData()
        chart.invalidate()
        disProgressDialog()
        setLoadingState(false)
    }

    /**
     * Turns a record datetime string into a Calendar using dateTZSDF; showResult uses it to place
     * records on days.
     */
    fun getCalendarFromStringDate(date: String): Calendar {
        var mTempDate: Date? = null
        try {
            mTempDate = dateTZSDF.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val mCalendarDate = Calendar.getInstance()
        mCalendarDate.time = mTempDate
        return mCalendarDate
    }

    /**
     * Starts a fresh entry list for each grade and reloads each grade's filter from its button
     * state. Each stored reading then becomes an Entry whose x is the day number.
     */
    override fun fillChartEntries() {
        val maxDays = dates.size
        entriesMap.clear()
        TemperatureGrade.values().forEach {
            entriesMap[it] = ArrayList<Entry>()
            when(it) {
                TemperatureGrade.cool -> entriesMapFilter[it] = viewButtonsFour.isLeftTopSelected
                TemperatureGrade.normal -> entriesMapFilter[it] = viewButtonsFour.isRightTopSelected
                TemperatureGrade.high -> entriesMapFilter[it] = viewButtonsFour.isLeftBottomSelected
                TemperatureGrade.fever -> entriesMapFilter[it] = viewButtonsFour.isRightBottomSelected
                else -> {}
            }
        }
        for (i in 0 until  maxDays) {
            if(dates[i].values.isNotEmpty()) {
                for(pair in dates[i].values) {
                    entriesMap[pair.second]?.add(Entry((i + 1).toFloat(), TemperatureUtils.getConvertedValue(pair.first)))
                    // The comparison uses the raw reading, and the new maximum is that reading
                    // plus one, truncated: with maxValue 38, a reading of 38.6 sets it to 39.
                    if (maxValue < pair.first){
                        maxValue = (pair.first + 1).toInt()
                    }
                }
            }
        }
        LogApp.debug("fillChartEntries()", "entries:" + entries)
    }

    private fun resetTime(calendar: Calendar) {
        // Noon is used as the fixed time of day for every date that is compared.
        calendar[Calendar.HOUR_OF_DAY] = 12
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    /**
     * Only stores the flag; nothing in this class reads it.
     */
    private fun setLoadingState(isLoading: Boolean) {
        this.isLoading = isLoading
    }
}
