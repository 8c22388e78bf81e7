/*
 * Shows a list of temperature readings, passed in through the launching intent, as a landscape
 * line chart. onCreate hands off to initUI, which loads the dates, places a four-button toolbar in
 * the title bar and configures the chart. It then fills the point list, fits both axes to the data
 * and draws it with setData. initChart must run before fillChartEntries and the axis overrides,
 * because initLineAxis sets default ranges that are then replaced. Points are plotted per
 * TemperatureGrade from entriesMap, and only for grades switched on in entriesMapFilter.
 */
package link.general.charts

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

import de.keyboardsurfer.android.widget.crouton.Crouton
import de.keyboardsurfer.android.widget.crouton.Style

import link.admin_side.daily.nappies.calendar.ViewButtonsFourModes
import link.admin_side.medical.temperature.TemperatureGrade
import link.admin_side.medical.temperature.TemperatureUtils
import link.admin_side.medical.temperature.data.TemperatureDate
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.ui.TextFontMedium
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.utils.AppUtils
import link.general.utils.ImageUtils

open class TemperatureChartActivity : ActivityNavigateMoxy(), ViewButtonsToolbar.FourButtonsImpl {
    protected lateinit var viewButtonsFour: ViewButtonsFourModes
    protected lateinit var chart: LineChart
    /**
     * Points grouped by grade; setData reads them, and a grade with a null or empty list adds no
     * line.
     */
    protected val entriesMap = HashMap<TemperatureGrade, ArrayList<Entry>>(4)
    /**
     * A grade's line is drawn only when its value is true; a missing key counts as hidden.
     */
    protected val entriesMapFilter = HashMap<TemperatureGrade, Boolean>(4)
    protected val dates: MutableList<TemperatureDate> = mutableListOf()
    /**
     * One point per date, built by fillChartEntries and used to size the x axis.
     */
    protected var entries: ArrayList<Entry>? = null
    /**
     * Highest count seen, truncated to an Int; it is never reset, so it only grows.
     */
    protected var maxValue = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base class already finished the activity during super.onCreate, no UI is built.
        if (isFinishing) return
        initUI()
    }


    protected open fun initUI() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.chart_activity)
        AppUtils.setLocalization(this)

        // The dates are replaced from the "data" extra before the try block, so a failure here is
        // not shown as a Crouton.
        dates.run {
            clear()
            addAll(intent.getSerializableExtra("data") as List<TemperatureDate>)
        }
        try {
            val viewToolbar = ViewButtonsToolbar(this)
            val toolbar = createLayout()
            // The same LayoutParams object goes to both views, so both fill the space between
            // flBack and imageExitMenu in the title's RelativeLayout, and the title is hidden.
            val newParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.s78p).toInt())
            newParams.addRule(RelativeLayout.LEFT_OF, R.id.imageExitMenu)
            newParams.addRule(RelativeLayout.RIGHT_OF, R.id.flBack)
            newParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            newParams.setMargins(resources.getDimension(R.dimen.s34p).toInt(), 0, resources.getDimension(R.dimen.s34p).toInt(), 0)
            viewToolbar.run {
                this.layoutParams = newParams
            }
            toolbar.run {
                this.layoutParams = newParams
            }
            (textViewTitleBabys.parent as RelativeLayout).run {
                addView(viewToolbar)
                addView(toolbar)
            }
            textViewTitleBabys.run {
                visibility = View.GONE
            }
            // initChart sets default axis ranges, and the lines after fillChartEntries override
            // them with ranges fitted to the data.
            initChart()
            viewToolbar.setFourButtons(this)
            fillChartEntries()
            chart.axisLeft.run {
                // E.g. counts 36.6 and 37.2 give maxValue 37, so the top is 37.5 with 76 labels,
                // one per 0.5 step.
                axisMaximum = maxValue + 0.5f
                labelCount = (maxValue * 2) + 2
            }
            chart.xAxis.run {
                // Points sit at x = 1..n, so n dates give axisMaximum n and n/2 labels; 10 dates
                // give 10 and 5, and no dates give 0 and 0.
                axisMaximum = entries!!.size.toFloat()
                labelCount = (entries!!.size / 2)
            }
            setData()
            chart.visibility = View.VISIBLE
        } catch (e: Exception) {
            // Any failure while building the toolbar or chart shows the exception message as an
            // alert instead of closing the screen.
            Crouton.makeText(this, "" + e.message, Style.ALERT).show()
        }
    }

    protected open fun fillChartEntries() {
        entries = ArrayList(dates.size)
        with(dates) {
            // x positions start at 1
            forEachIndexed { index, it ->
                entries!!.add(Entry((index + 1).toFloat(), it.count))
                // Comparing the Int to the Float count, then truncating: 0 < 36.6 sets 36, then 36
                // < 37.2 sets 37.
                if (maxValue < it.count) maxValue = it.count.toInt()
            }
        }

    }

    protected open fun initChart() {
        chart = findViewById(R.id.chart)
        // viewButtonsFour is not assigned here, so the grade labels are set only if a subclass has
        // assigned it first.
        if (this::viewButtonsFour.isInitialized) with(viewButtonsFour) {
            setLeftTopLabel(R.string.temperature_calendar_chart_filter_label_cool)
            setRightTopLabel(R.string.temperature_calendar_chart_filter_label_normal)
            setLeftBottomLabel(R.string.temperature_calendar_chart_filter_label_high)
            setRightBottomLabel(R.string.temperature_calendar_chart_filter_label_fever)
        }
        configureChartsActions()
        initLineAxis()
    }

    protected open fun createLayout(): LinearLayout {
        val linearLayout = LinearLayout(this)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.gravity = Gravity.CENTER
        linearLayout.weightSum = 4F
        return linearLayout
    }

    protected open fun createTextView(res: Int): TextView {
        val textView = TextFontMedium(this)
        textView.gravity = Gravity.CENTER
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        params.weight = 1F
        textView.layoutParams = params

        // Dividing the pixel size by the density turns it back into a density-independent value,
        // because setTextSize(Float) treats its argument as sp; 42 px at density 3 gives 14.
        var textSize = resources.getDimensionPixelSize(R.dimen.figma_text_14).toFloat() / resources.displayMetrics.density

        textView.setTextSize(textSize)
        textView.setTextColor(ImageUtils.getThemeColor(this, R.attr._Main_background))

        textView.typeface = TotalApp.typefaceAverage
        return textView
    }


    private fun initLineAxis() {
        chart.xAxis.run {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(true)
            isGranularityEnabled = true
            // The later granularity of 2 replaces this value, and initUI later replaces the 0..31
            // range with one based on the number of dates.
            granularity = 1F

            axisMinimum = 0F
            axisMaximum = 31F

            granularity = 2F
            labelCount = 16
        }
        chart.axisLeft.run {
            removeAllLimitLines()
            // The minimum stays as set here, but initUI replaces the maximum with maxValue + 0.5.
            axisMinimum = TemperatureUtils.getMinValueForChart().toFloat()
            axisMaximum = TemperatureUtils.getMaxValueForChart().toFloat()
            setDrawLimitLinesBehindData(true)
            setDrawTopYLabelEntry(true)
            granularity = 0.5F
            isGranularityEnabled = true
            enableGridDashedLine(10f, 5f, 5f)
            setDrawZeroLine(true)
        }
        chart.legend.run {
            form = Legend.LegendForm.CIRCLE
            textSize = 11f
            textColor = Color.BLACK
            verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
            horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
            orientation = Legend.LegendOrientation.HORIZONTAL
            setDrawInside(false)
            isWordWrapEnabled = true
            // This replaces the CENTER alignment set a few lines above, so the legend is
            // left-aligned.
            horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        }
    }

    protected open fun configureChartsActions() {
        configureChartActions(chart)
    }

    protected open fun configureChartActions(mChart: BarLineChartBase<*>) {
        mChart.run {
            setDrawGridBackground(false)
            description.isEnabled = false
            isTouchEnabled = true
            setDragEnabled(true)
            setScaleEnabled(true)
            setPinchZoom(true)
            axisRight.isEnabled = false
            animateX(2000)
        }
    }

    protected fun setData() {

        // This local shadows the entries field; here it holds one grade's list from entriesMap.
        var entries: ArrayList<Entry>?
        var set1: LineDataSet
        val legendEntries = ArrayList<LegendEntry>(TemperatureGrade.values().size)
        val dataSets = ArrayList<ILineDataSet>(TemperatureGrade.values().size)


        for (item in TemperatureGrade.values()) {
            // A legend entry is added for every grade, even one that is filtered out or has no
            // points, so the legend always lists all grades.
            legendEntries.add(LegendEntry(TemperatureUtils.getGradeChartLegendLabel(this, item), Legend.LegendForm.CIRCLE, 6f, Float.NaN, null, TemperatureUtils.getGradeColor(this, item)))
            entries = entriesMap[item]
            if (entriesMapFilter[item] == true) {
                if (!entries.isNullOrEmpty()) {
                    set1 = LineDataSet(entries, TemperatureUtils.getGradeChartLegendLabel(this, item))
                    configureLineDataSet(set1, item)
                    dataSets.add(set1)
                }
            }
        }
        chart.run {
            // Clearing first drops the old data, so a new call fully redraws the chart with the
            // current filter.
            clear()
            legend.setCustom(legendEntries)
            data = LineData(dataSets)
            notifyDataSetChanged()
        }

    }

    private fun configureLineDataSet(it: LineDataSet, item: TemperatureGrade) {
        val color: Int = TemperatureUtils.getGradeColor(this, item)
        it.run {
            disableDashedLine()
            disableDashedHighlightLine()
            this.color = color
            circleColor = color
            lineWidth = 1f
            circleRadius = 3f
            setDrawCircleHole(false)
            setDrawFilled(false)
            formLineWidth = 1f
            formSize = 15f
            // Returning an empty string for every point hides the value labels above the points.
            valueFormatter = IValueFormatter { value, entry, dataSetIndex, viewPortHandler -> "" }
            enableDashedLine(0f, 1f, 0f)
        }
    }

    /**
     * The four handlers only log; viewToolbar.setFourButtons routes the toolbar buttons here, and
     * subclasses may override them.
     */
    open override fun setLeftUp() {
        LogApp.debug("nappy", "setLeftUp")
    }

    open override fun setLeftDown() {
        LogApp.debug("nappy", "setLeftDown")
    }

    open override fun setRightUp() {
        LogApp.debug("nappy", "setRightUp")
    }

    open override fun setRightDown() {
        LogApp.debug("nappy", "setRightDown")
    }

}
