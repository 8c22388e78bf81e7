/*
 * Shows a list of sun-cream counts, one per date, as one of four interchangeable views on a
 * landscape screen: a line chart, the same line chart with a filled area, a vertical bar chart and
 * a horizontal bar chart. onCreate runs initUI. initUI reads the dates from the intent, builds a
 * four-label toolbar, creates and styles the three chart views, turns the counts into entries with
 * fillChartEntries, scales the axes from the largest count and hands the entries to setData. The
 * "type" extra picks which chart shows first. After that, the toolbar calls the four
 * FourButtonsImpl methods, which switch charts by toggling visibility. The three charts share the
 * entries and maxValue fields, so fillChartEntries must run before the axis scaling and setData.
 */
package link.general.charts

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

import de.keyboardsurfer.android.widget.crouton.Crouton
import de.keyboardsurfer.android.widget.crouton.Style

import kotlin.math.roundToInt

import link.admin_side.daily.nappies.calendar.ViewButtonsFour
import link.admin_side.daily.sun_cream.data.SuncreamDate
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.ui.TextFontMedium
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.utils.AppUtils
import link.general.utils.ImageUtils

/**
 * Open so subclasses can override the protected open steps (initUI, initChart, fillChartEntries,
 * setData and the view factories); the private axis and data-set styling methods are reached only
 * through initChart and setData.
 */
open class SuncreamChartActivity : ActivityNavigateMoxy(), ViewButtonsToolbar.FourButtonsImpl {

    //basic variables
    protected val dates: MutableList<SuncreamDate> = mutableListOf<SuncreamDate>()

    //views
    protected lateinit var viewButtonsFour: ViewButtonsFour
    /**
     * Toolbar labels, created in initChart and null before it; the order line, area, vertical bar,
     * horizontal bar matches the toolbar's text slots 1 to 4.
     */
    protected var textViewLine: TextView? = null
    protected var textViewArea: TextView? = null
    protected var textViewVertBar: TextView? = null
    protected var textViewHorBar: TextView? = null
    /**
     * Chart views found in the layout by initChart; the "type" extra and the toolbar callbacks
     * each leave exactly one of them visible.
     */
    protected lateinit var chart: LineChart
    protected lateinit var chartBar: BarChart
    protected lateinit var chartBarHorizontal: HorizontalBarChart

    //values
    protected var maxValue: Int = 0
    /**
     * Built by fillChartEntries with x as the date's position starting at 1 and y as that date's
     * count; null until then, which is why later reads use !!.
     */
    protected var entries: ArrayList<Entry>? = null
    protected var barEntries: ArrayList<BarEntry>? = null


    /**
     * If the activity is already finishing after the base setup, the UI is not built.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing()) return
        initUI()
    } //onCreate


    //----------------
    //      UI
    //----------------
    protected open fun initUI() {
        //activity
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        setContentView(R.layout.chart_activity)
        AppUtils.setLocalization(this)
        //data
        dates.clear()
        // The intent must carry a serializable list of SuncreamDate under "data"; this read sits
        // before the try block, so a missing or mistyped extra is not turned into the Crouton
        // message below.
        dates.addAll(this.getIntent().getSerializableExtra("data") as List<SuncreamDate>)
        // Optional chart to show first: "line", "area", "bar" or "hor_bar"; null or any other
        // value leaves each chart at the visibility the layout gives it.
        val extra: String? = this.getIntent().getStringExtra("type")

        // Any exception while building the toolbar, charts or data is caught and shown as an alert
        // Crouton instead of ending the screen.
        try {

            //toolbar with buttons
            val toolbar: ViewButtonsToolbar = ViewButtonsToolbar(this)
            //linearlayout to create buttons inside
            val layout: LinearLayout = createLayout()
            //set params
            val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimension(R.dimen.s78p).toInt()
            ) //height of the button
            // The same params object is given to the toolbar and to the label row, so both fill
            // the space between the back button and the exit icon, centered, with s78p height and
            // s34p side margins; the row is added second and so lies over the toolbar.
            params.addRule(RelativeLayout.LEFT_OF, R.id.imageExitMenu)
            params.addRule(RelativeLayout.RIGHT_OF, R.id.flBack)
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            params.setMargins(
                resources.getDimension(R.dimen.s34p).toInt(),
                0,
                resources.getDimension(R.dimen.s34p).toInt(),
                0
            )
            //set to linear
            toolbar.setLayoutParams(params)
            layout.setLayoutParams(params) //layout with buttons
            ((textViewTitleBabys.parent as RelativeLayout).addView(toolbar))
            ((textViewTitleBabys.parent as RelativeLayout).addView(layout))
            // The toolbar takes the title's place, so the title view is hidden.
            textViewTitleBabys.setVisibility(View.GONE)


            //text views
            initChart()
            // initChart must have run before this point, since it creates the four labels added
            // here and handed to the toolbar.
            layout.addView(textViewLine)
            layout.addView(textViewArea)
            layout.addView(textViewVertBar)
            layout.addView(textViewHorBar)
            toolbar.setText1(textViewLine)
            toolbar.setText2(textViewArea)
            toolbar.setText3(textViewVertBar)
            toolbar.setText4(textViewHorBar)
            // Registers this activity as the receiver of the toolbar's four button callbacks.
            toolbar.setFourButtons(this)
            // Must run before the axis setup below, because the limits are computed from maxValue
            // and the size of entries.
            fillChartEntries()
            //values
            //left
            val yAxisLeft: YAxis = chart.getAxisLeft()
            // Worked example: counts 1, 3, 2 give maxValue 3, so the axis tops out at 3.5 and asks
            // for 8 labels; granularity 1 from initLineAxis keeps label steps at least 1 apart.
            yAxisLeft.setAxisMaximum(maxValue + 0.5f) // max value + small addition for top space
            yAxisLeft.setLabelCount((maxValue * 2) + 2)
            //bottom
            val xAxisBottom: XAxis = chart.getXAxis()
            // Points sit at x = 1 to n and the axis minimum is 0, so with n = 7 the axis spans 0
            // to 7 with an empty slot before the first day; n / 2 is integer division, so 7 days
            // give 3 labels and a single day gives 0.
            xAxisBottom.setAxisMaximum(entries!!.size.toFloat())
            xAxisBottom.setLabelCount(entries!!.size / 2)
            //left
            val yAxisLeftBar: YAxis = chartBar.getAxisLeft()
            // The vertical bar chart gets the same value and day scaling as the line chart.
            yAxisLeftBar.setAxisMaximum(maxValue + 0.5f) // max value + small addition for top space
            yAxisLeftBar.setLabelCount((maxValue * 2) + 2)
            //bottom
            val xAxisBottomBar: XAxis = chartBar.getXAxis()
            xAxisBottomBar.setAxisMaximum(entries!!.size.toFloat())
            xAxisBottomBar.setLabelCount(entries!!.size / 2)
            //right
            val yAxisRightBar: YAxis = chartBarHorizontal.getAxisRight()
            // Only the label count is set on the horizontal chart's value axis; its maximum is
            // left to the chart, and its minimum of 0 comes from initBarHorizontalAxis.
            yAxisRightBar.setLabelCount((maxValue * 2) + 2)
            //x axis
            val xAxisRightBar: XAxis = chartBarHorizontal.getXAxis()
            // On the horizontal chart the x axis holds the days, so it gets the same 0 to n range
            // as the other two charts.
            xAxisRightBar.setAxisMaximum(entries!!.size.toFloat())
            xAxisRightBar.setLabelCount(entries!!.size / 2)
            //data
            setData(
                entries,
                barEntries
            )


            if (extra != null) {
                when (extra) {
                    "bar" -> {
                        chartBarHorizontal.setVisibility(View.GONE)
                        chartBar.setVisibility(View.VISIBLE)
                        chart.setVisibility(View.GONE)
                        // Marks slot 3 as selected and colours its label; the chained assignments
                        // below set is4, is2 and is1 all to false.
                        toolbar.is3 = true
                        toolbar.setColorToText(toolbar.getText3())
                        toolbar.is4 = false
                        toolbar.is2 = toolbar.is4
                        toolbar.is1 = toolbar.is2
                        toolbar.invalidate()
                    }
                    "hor_bar" -> {
                        chartBarHorizontal.setVisibility(View.VISIBLE)
                        chartBar.setVisibility(View.GONE)
                        chart.setVisibility(View.GONE)
                        // Same pattern for slot 4: is4 true, then is2, is3 and is1 all false.
                        toolbar.is4 = true
                        toolbar.setColorToText(toolbar.getText4())
                        toolbar.is2 = false
                        toolbar.is3 = toolbar.is2
                        toolbar.is1 = toolbar.is3
                        toolbar.invalidate()
                    }
                    "area" -> {

                        // setData has already given the line chart its data, so getData() is
                        // non-null here; filling every line set gives the area view, as
                        // setLeftDown does.
                        for (set in chart.getData()!!.getDataSets()) {
                            (set as LineDataSet).setDrawFilled(true)
                            set.setFillColor(ContextCompat.getColor(this, R.color.chart_wet_fill))
                        }
                        chart.invalidate()

                        chart.setVisibility(View.VISIBLE)
                        chartBar.setVisibility(View.GONE)
                        chartBarHorizontal.setVisibility(View.GONE)
                        // Slot 2 selected; is4, is3 and is1 end up false.
                        toolbar.is2 = true
                        toolbar.setColorToText(toolbar.getText2())
                        toolbar.is4 = false
                        toolbar.is3 = toolbar.is4
                        toolbar.is1 = toolbar.is3
                        toolbar.invalidate()
                    }
                    "line" -> {
                        // "line" only changes which chart is visible and leaves the toolbar's
                        // selection flags as they are.
                        chart.setVisibility(View.VISIBLE)
                        chartBar.setVisibility(View.GONE)
                        chartBarHorizontal.setVisibility(View.GONE)
                    }
                    else -> {
                    }
                }
            }


        } catch (e: Exception) {
            // Concatenating with "" shows the text "null" when the exception has no message.
            Crouton.makeText(this, "" + e.message, Style.ALERT).show()
        }

    } //initUI

    /**
     * Rebuilds both lists from dates, sized to the number of dates; each date becomes one line
     * entry and one bar entry at the same x. An empty dates list gives two empty lists and leaves
     * maxValue unchanged.
     */
    protected open fun fillChartEntries() {
        entries = ArrayList<Entry>(dates.size)
        barEntries = ArrayList<BarEntry>(dates.size)
        val cnt: Int = dates.size
        for (i in 0 until cnt) {
            // x positions are i + 1, so three dates plot at 1, 2 and 3 rather than starting at 0.
            val valueFloat: Float = dates.get(i).count
            //line
            entries!!.add(Entry((i + 1).toFloat(), valueFloat))
            //bar
            barEntries!!.add(BarEntry((i + 1).toFloat(), valueFloat))
            //max value for scale of chart
            if (maxValue < valueFloat) {
                // maxValue is an Int compared with the Float count and truncated on store, so a
                // count of 2.7 sets it to 2; it is never reset here, so it never decreases across
                // repeated calls.
                maxValue = valueFloat.toInt()
            }
        }
    }

    /**
     * Finds the three charts, creates the labelled text views and styles the charts.
     * configureChartsActions must run before initBarHorizontalAxis, because it disables the right
     * axis on every chart and initBarHorizontalAxis then turns it back on for the horizontal
     * chart.
     */
    protected open fun initChart() {

        chart = findViewById<View?>(R.id.chart) as LineChart
        chartBar = findViewById<View?>(R.id.chartBar) as BarChart
        chartBarHorizontal = findViewById<View?>(R.id.chartBarHorizontal) as HorizontalBarChart

        textViewLine = createTextView(1)
        textViewArea = createTextView(2)
        textViewVertBar = createTextView(3)
        textViewHorBar = createTextView(4)

        textViewLine!!.setText(getString(R.string.charts_type_line))
        textViewArea!!.setText(getString(R.string.charts_type_area))
        textViewVertBar!!.setText(getString(R.string.charts_type_column))
        textViewHorBar!!.setText(getString(R.string.charts_type_bar))

        configureChartsActions()
        initLineAxis()
        initBarAxis()
        initBarHorizontalAxis()

    }

    /**
     * Weight sum 4 matches the four text views from createTextView, each with weight 1, so the
     * labels share the row's spare width equally.
     */
    protected open fun createLayout(): LinearLayout {
        val layout: LinearLayout = LinearLayout(this)
        layout.setOrientation(LinearLayout.HORIZONTAL)
        layout.setGravity(Gravity.CENTER)
        layout.setWeightSum(4f)
        return layout
    }

    /**
     * Builds one toolbar label with weight 1, centered text, the medium font, the app's average
     * typeface and the theme's main background colour as its text colour.
     */
    protected open fun createTextView(num: Int): TextView {
        val textView: TextView = TextFontMedium(this)
        textView.setGravity(Gravity.CENTER)
        val params: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        params.weight = 1f
        textView.setLayoutParams(params)
        val metrics: DisplayMetrics = resources.getDisplayMetrics()
        // getDimensionPixelSize returns pixels, and dividing by density turns that back into a dp
        // number, which setTextSize(float) reads as sp; for example, a 14dp dimension on a
        // density-2 screen is 28 px, then 14, then 14sp.
        textView.setTextSize(resources.getDimensionPixelSize(R.dimen.figma_text_14) / metrics.density)
        textView.setTextColor(
            ImageUtils.getThemeColor(
                this,
                R.attr._Main_background
            )
        )
        textView.setTypeface(TotalApp.typefaceAverage)
        return textView
    } //createTextView


    /**
     * Styles the line chart's axes and legend; the upper limits are set later in initUI once
     * maxValue and the entry count are known.
     */
    private fun initLineAxis() {
        val xAxisFormatter: IAxisValueFormatter = DayAxisValueFormatter(chart)

        val xAxis: XAxis? = chart.getXAxis()
        xAxis!!.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(false)
        // Granularity 1 stops the day axis from labelling fractional positions between days.
        xAxis.setGranularityEnabled(true)
        xAxis.setGranularity(1f)
        xAxis.setAxisMinimum(0f)
        // The formatter supplies the label text for each x position on this chart.
        xAxis.setValueFormatter(xAxisFormatter)

        val leftAxis: YAxis = chart.getAxisLeft()
        leftAxis.removeAllLimitLines()
        leftAxis.setAxisMinimum(0f)
        leftAxis.setGranularity(1f)
        leftAxis.setGranularityEnabled(true)
        // Dashed grid lines of length 10 with gaps of 5, starting at phase 5.
        leftAxis.enableGridDashedLine(10f, 5f, 5f)
        leftAxis.setDrawZeroLine(true)


        // The legend sits below the plot, centered and horizontal; setDrawInside(false) keeps it
        // out of the drawing area.
        val legend: Legend? = chart.getLegend()
        legend!!.setForm(Legend.LegendForm.LINE)
        legend.setTextSize(11f)
        legend.setTextColor(Color.BLACK)
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legend.setDrawInside(false)
    }

    /**
     * Same styling as initLineAxis, applied to the vertical bar chart, except that the legend form
     * is a square.
     */
    private fun initBarAxis() {
        val xAxisFormatter: IAxisValueFormatter = DayAxisValueFormatter(chartBar)

        val xAxis: XAxis? = chartBar.getXAxis()
        xAxis!!.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(false)
        xAxis.setGranularityEnabled(true)
        xAxis.setGranularity(1f)
        xAxis.setAxisMinimum(0f)

        xAxis.setValueFormatter(xAxisFormatter)

        val leftAxis: YAxis = chartBar.getAxisLeft()
        leftAxis.removeAllLimitLines()
        leftAxis.setAxisMinimum(0f)
        leftAxis.setGranularity(1f)
        leftAxis.enableGridDashedLine(10f, 5f, 5f)
        leftAxis.setGranularityEnabled(true)
        leftAxis.setDrawZeroLine(true)

        val legend: Legend? = chartBar.getLegend()
        legend!!.setForm(Legend.LegendForm.SQUARE)
        legend.setTextSize(11f)
        legend.setTextColor(Color.BLACK)
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legend.setDrawInside(false)
    }

    /**
     * On a horizontal bar chart the y axes run across and the x axis holds the days. The left
     * value axis is styled first and then disabled, and the right one is enabled instead; this
     * must follow configureChartsActions, which had disabled every right axis.
     */
    private fun initBarHorizontalAxis() {
        val yAxisLeftBarHor: YAxis? = chartBarHorizontal.getAxisLeft()
        yAxisLeftBarHor!!.setDrawAxisLine(true)
        yAxisLeftBarHor.setDrawGridLines(true)
        yAxisLeftBarHor.setAxisMinimum(0f)

        chartBarHorizontal.setFitBars(true) // make the x-axis fit exactly all bars

        val xAxisFormatter: IAxisValueFormatter = DayAxisValueFormatter(chartBarHorizontal)

        val xAxis: XAxis? = chartBarHorizontal.getXAxis()

        val yAxisRight: YAxis = chartBarHorizontal.getAxisRight()
        val yAxisLeft: YAxis = chartBarHorizontal.getAxisLeft()
        yAxisRight.setEnabled(true)
        yAxisLeft.setEnabled(false)


        xAxis!!.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(false)
        xAxis.setGranularity(1f)
        xAxis.setAxisMinimum(0f)
        xAxis.setValueFormatter(xAxisFormatter)

        // The right axis gets the zero minimum, dashed grid and zero line that the other charts
        // give their left axis.
        yAxisRight.removeAllLimitLines()
        yAxisRight.setAxisMinimum(0f)
        yAxisRight.enableGridDashedLine(10f, 5f, 5f)
        yAxisRight.setGranularity(1f)
        yAxisRight.setDrawZeroLine(true)


        val legend: Legend? = chartBarHorizontal.getLegend()
        legend!!.setForm(Legend.LegendForm.SQUARE)
        legend.setTextSize(11f)
        legend.setTextColor(Color.BLACK)
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legend.setDrawInside(false)
    }

    /**
     * Applies the shared touch, zoom and axis settings to each of the three charts.
     */
    protected open fun configureChartsActions() {
        configureChartActions(chart)
        configureChartActions(chartBar)
        configureChartActions(chartBarHorizontal)
    } //configureChartsActions

    /**
     * Turns off the grid background and description, enables touch, drag, scaling and pinch zoom,
     * hides the right y axis, and starts a 2000 ms animation along x; a null chart throws at the
     * first !!.
     */
    protected fun configureChartActions(chartView: BarLineChartBase<*>?) {
        chartView!!.setDrawGridBackground(false)
        val description: Description = chartView.getDescription()
        description.setEnabled(false)

        chartView.setTouchEnabled(true)

        chartView.setDragEnabled(true)
        chartView.setScaleEnabled(true)
        chartView.setPinchZoom(true)

        val axisRight: YAxis = chartView.getAxisRight() as YAxis
        axisRight.setEnabled(false)

        chartView.animateX(2000)
    }

    /**
     * Has two paths. If the line chart already has at least one data set, the first data set of
     * each chart gets the new values and all three are told to redraw. Otherwise new data sets are
     * built for all three charts. The update path reads the bar charts' data with !!, relying on
     * the build path having set all three together. When called from initUI the charts have no
     * data yet, so the build path runs.
     */
    protected open fun setData(
        values: ArrayList<Entry>?,
        barValues: ArrayList<BarEntry>?
    ) {
        var set1: LineDataSet? = null
        var setBar: BarDataSet? = null
        var setBarHor: BarDataSet? = null
        if (chart.getData() != null &&
            chart.getData()!!.getDataSetCount() > 0
        ) {
            set1 = chart.getData()!!.getDataSetByIndex(0) as LineDataSet
            set1.setValues(values)
            // Both the data object and the chart are notified after values change, so the chart
            // recalculates its ranges before redrawing.
            chart.getData()!!.notifyDataChanged()
            chart.notifyDataSetChanged()

            setBar = chartBar.getData()!!.getDataSetByIndex(0) as BarDataSet
            setBar.setValues(barValues)
            chartBar.getData()!!.notifyDataChanged()
            chartBar.notifyDataSetChanged()

            setBarHor = chartBarHorizontal.getData()!!.getDataSetByIndex(0) as BarDataSet
            // Both bar charts receive the same barValues list.
            setBarHor.setValues(barValues)
            chartBarHorizontal.getData()!!.notifyDataChanged()
            chartBarHorizontal.notifyDataSetChanged()
        } else {
            set1 = LineDataSet(
                values,
                getString(R.string.suncream_calendar_charts_label)
            )


            initLineChart(set1)


            val dataSets = ArrayList<ILineDataSet?>()
            dataSets.add(set1)

            val data: LineData = LineData(dataSets)
            chart.setData(data)

            // The vertical and horizontal bar data sets are built from the same barValues list,
            // not from copies.
            setBar = BarDataSet(
                barValues,
                getString(R.string.suncream_calendar_charts_label)
            )

            initBarChart(setBar)
            val dataSetsBar = ArrayList<IBarDataSet?>()
            dataSetsBar.add(setBar)

            val dataBar: BarData = BarData(dataSetsBar)
            // Bar width is in x units; entries are 1 apart, so each bar covers half the distance
            // between neighbouring days.
            dataBar.setBarWidth(0.5f)
            chartBar.setData(dataBar)


            setBarHor = BarDataSet(
                barValues,
                getString(R.string.suncream_calendar_charts_label)
            )

            initBarChart(setBarHor)



            val dataSetsBarHor = ArrayList<IBarDataSet?>()
            dataSetsBarHor.add(setBarHor)

            val dataBarHor: BarData = BarData(dataSetsBarHor)
            dataBarHor.setBarWidth(0.5f)
            chartBarHorizontal.setData(dataBarHor)

        }

        // Runs on both paths, so the line and bar colours are th_blue even when existing data sets
        // were only updated.
        val blueColor: Int = ContextCompat.getColor(this, R.color.th_blue)
        set1.setCircleColor(blueColor)
        set1.setColor(blueColor)

        setBar.setColor(blueColor)

        setBarHor.setColor(blueColor)
    }

    /**
     * Styles the line data set as a solid line of width 1 with filled circles of radius 3 and no
     * area fill by default.
     */
    private fun initLineChart(set1: LineDataSet) {
        set1.disableDashedLine()
        set1.disableDashedHighlightLine()
        set1.setColor(ContextCompat.getColor(this, R.color.th_blue))
        set1.setCircleColor(ContextCompat.getColor(this, R.color.th_blue))
        set1.setLineWidth(1f)
        set1.setCircleRadius(3f)
        set1.setDrawCircleHole(false)
        set1.setValueTextSize(8f)
        set1.setDrawFilled(false)

        set1.setFormLineWidth(1f)
        set1.setFormSize(15f)

        set1.setValueFormatter(object : IValueFormatter {
            public override fun getFormattedValue(
                value: Float,
                entry: Entry?,
                dataSetIndex: Int,
                viewPortHandler: com.github.mikephil.charting.utils.ViewPortHandler?
            ): String {
                // Zero values get no label and others are rounded to whole numbers, so 2.6 shows
                // "3" and 0 shows nothing.
                return if (value == 0f) "" else value.roundToInt().toString()
            }
        })
    }

    /**
     * Bar value labels are turned off, so the formatter set below only takes effect if values are
     * drawn again.
     */
    private fun initBarChart(set1: BarDataSet) {
        set1.setColor(ContextCompat.getColor(this, R.color.th_blue))
        set1.setDrawValues(false)
        set1.setFormLineWidth(0.5f)
        set1.setFormSize(15f)

        set1.setValueFormatter(object : IValueFormatter {
            public override fun getFormattedValue(
                value: Float,
                entry: Entry?,
                dataSetIndex: Int,
                viewPortHandler: com.github.mikephil.charting.utils.ViewPortHandler?
            ): String {
                return if (value == 0f) "" else value.roundToInt().toString()
            }
        })
    }


    //ViewButtonsToolbar.FourButtonsImpl
    override fun setLeftUp() {
        // Line view: shows the line chart and removes the area fill. Any exception, including the
        // one thrown when the chart has no data yet, is swallowed here.
        LogApp.debug("nappy", "setLeftUp")
        try {
            chartBarHorizontal.setVisibility(View.GONE)
            chartBar.setVisibility(View.GONE)
            chart.setVisibility(View.VISIBLE)
            for (set in chart.getData()!!.getDataSets()) {
                (set as LineDataSet).setDrawFilled(false)
            }
            chart.invalidate()
        } catch (e: Exception) {

        }
    }

    /**
     * Area view: the same line chart with each set filled in chart_wet_fill. There is no try block
     * here, so setData must already have run.
     */
    override fun setLeftDown() {
        LogApp.debug("nappy", "setLeftDown")
        chartBarHorizontal.setVisibility(View.GONE)
        chartBar.setVisibility(View.GONE)
        chart.setVisibility(View.VISIBLE)
        for (set in chart.getData()!!.getDataSets()) {
            (set as LineDataSet).setDrawFilled(true)
            set.setFillColor(ContextCompat.getColor(this, R.color.chart_wet_fill))
        }
        chart.invalidate()
    }

    /**
     * Vertical bar view; only visibility changes, since the bar data is already in place from
     * setData.
     */
    override fun setRightUp() {
        LogApp.debug("nappy", "setRightUp")
        chartBarHorizontal.setVisibility(View.GONE)
        chartBar.setVisibility(View.VISIBLE)
        chart.setVisibility(View.GONE)
    }

    /**
     * Horizontal bar view; hides the other two charts.
     */
    override fun setRightDown() {
        LogApp.debug("nappy", "setRightDown")
        chartBarHorizontal.setVisibility(View.VISIBLE)
        chartBar.setVisibility(View.GONE)
        chart.setVisibility(View.GONE)
    }


}
