/*
 * Shows one set of daily sleep durations, passed in through the launching Intent, as a line,
 * filled area, vertical bar or horizontal bar chart in landscape. onCreate swaps the title for a
 * four-label toolbar and reads the "data", "max" and "type" extras. It then configures the three
 * chart views, turns each day into an x-position and value, and hands both entry lists to setData.
 * The "type" extra picks which chart shows first and which toolbar label is highlighted. After
 * that, the four FourButtonsImpl callbacks switch visibility among the same three charts, with the
 * line chart serving both the line and area modes. The chart fields and maxValue are assigned in
 * onCreate, and the callbacks read them afterwards.
 */
package link.general.charts;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.sleeping.data.SleepingCalendar;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.TextFontMedium;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AppUtils;
import link.general.utils.ImageUtils;

/**
 * Implements the toolbar's four-button callback interface so ViewButtonsToolbar can call
 * setLeftUp, setLeftDown, setRightUp and setRightDown when a label is chosen.
 */
public class SleepingChartActivity extends ActivityNavigateMoxy implements ViewButtonsToolbar.FourButtonsImpl {

    /**
     * One entry per day in plotting order; a day whose getSleeps() is null is still plotted, with
     * value zero.
     */
    List<SleepingCalendar.SleepingDate> sleepingDates;

    LineChart chart;
    BarChart chartBar;
    HorizontalBarChart chartBarHorizontal;

    /**
     * Highest plotted value: seeded from the "max" extra (0 if absent) and raised by any larger
     * day duration, then used for the y-axis maxima and label counts.
     */
    float maxValue = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // If the activity is already finishing once super.onCreate returns, all chart setup is
        // skipped.
        if (isFinishing()) {
            return;
        }


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.chart_activity);
        AppUtils.setLocalization(this);


        // Any exception during setup, such as a missing extra, an unparsable duration or a null
        // type, lands in the catch below and is shown as an alert Crouton with its message; views
        // built before the failure stay as they are.
        try {

            ViewButtonsToolbar viewButtonToolbar = new ViewButtonsToolbar(this);
            LinearLayout linTestTypes = createLayout();
            // The toolbar and the label row get the same LayoutParams object: full width between
            // the back and exit controls, centred, with s34p side margins, so the labels lie over
            // the toolbar's area.
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.s78p));

            lp2.addRule(RelativeLayout.LEFT_OF, R.id.imageExitMenu);
            lp2.addRule(RelativeLayout.RIGHT_OF, R.id.flBack);
            lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp2.setMargins((int) getResources().getDimension(R.dimen.s34p), 0, (int) getResources().getDimension(R.dimen.s34p), 0);

            viewButtonToolbar.setLayoutParams(lp2);
            linTestTypes.setLayoutParams(lp2);


            ((RelativeLayout) textViewTitleBabys.getParent()).addView(viewButtonToolbar);
            ((RelativeLayout) textViewTitleBabys.getParent()).addView(linTestTypes);

            // The title is hidden because the toolbar and label row now occupy its place in the
            // same parent.
            textViewTitleBabys.setVisibility(View.GONE);

            TextView textView1 = createTextView(1);
            textView1.setText(getString(R.string.child_manage_nappies_chart_left_up));

            TextView textView2 = createTextView(2);
            textView2.setText(getString(R.string.child_manage_nappies_chart_left_down));

            TextView textView3 = createTextView(3);
            textView3.setText(getString(R.string.child_manage_nappies_chart_left_column));

            TextView textView4 = createTextView(4);
            textView4.setText(getString(R.string.child_manage_nappies_chart_left_bar));

            linTestTypes.addView(textView1);
            linTestTypes.addView(textView2);
            linTestTypes.addView(textView3);
            linTestTypes.addView(textView4);

            // The toolbar gets the very TextViews placed in the label row, so setColorToText can
            // recolour the chosen label in place.
            viewButtonToolbar.setText1(textView1);
            viewButtonToolbar.setText2(textView2);
            viewButtonToolbar.setText3(textView3);
            viewButtonToolbar.setText4(textView4);

            viewButtonToolbar.setFourButtons(this);


            // Unchecked cast of the serialized list; if the extra is missing this is null and the
            // size() call below throws into the catch block.
            sleepingDates = (List<SleepingCalendar.SleepingDate>) this.getIntent().getSerializableExtra("data");

            // "max" arrives as an int and is widened to float; it only acts as a floor, since the
            // loop below can raise maxValue.
            maxValue = this.getIntent().getIntExtra("max", 0);
            String type = this.getIntent().getStringExtra("type");
            chart = (LineChart) this.findViewById(R.id.chart);
            makeActionWithCharts(chart);
            chartBar = (BarChart) this.findViewById(R.id.chartBar);
            makeActionWithCharts(chartBar);
            chartBarHorizontal = (HorizontalBarChart) this.findViewById(R.id.chartBarHorizontal);
            makeActionWithCharts(chartBarHorizontal);

            initLineAxis();
            initBarAxis();
            initBarHorizontalAxis();

            ArrayList<Entry> yVals1 = new ArrayList<Entry>();
            ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
            LogApp.debug("sleepChild", "nappyDatesTemp.size() " + sleepingDates.size());
            // Day index i is plotted at x = i + 1, so 7 days give x values 1 to 7; with the x
            // minimum set to 0 in the init methods, the first slot stays empty.
            for (int i = 0; i < sleepingDates.size(); i++) {
                if (sleepingDates.get(i).getSleeps() != null) {

                    // The duration's decimal text is parsed as a float; non-numeric text throws
                    // NumberFormatException and ends setup in the catch block.
                    float val = Float.parseFloat(sleepingDates.get(i).getDuration().getDecimal());
                    LogApp.debug("sleepChild", "DAY VALUE " + val + " / " + sleepingDates.get(i).getDay());

                    yVals1.add(new Entry(i + 1, val));
                    yVals2.add(new BarEntry(i + 1, val));
                    if (maxValue < val) {
                        maxValue = val;
                    }
                } else {
                    // A day without sleeps still gets a zero entry so every x position keeps
                    // matching its day index.
                    yVals1.add(new Entry(i + 1, 0));
                    yVals2.add(new BarEntry(i + 1, 0));
                }
            }

            LogApp.debug("sleepChild", "maxValue " + maxValue);

            YAxis yAxisLeft = chart.getAxisLeft();
            // Example: maxValue 8 gives a y maximum of 8.5 and (int)(8 + 4) = 12 labels; with
            // maxValue 0 the maximum is 0.5 and the label count is 0.
            yAxisLeft.setAxisMaximum((float) (maxValue + 0.5));
            yAxisLeft.setLabelCount((int) (maxValue + maxValue / 2));

            XAxis xAxis = chart.getXAxis();
            xAxis.setAxisMaximum(yVals1.size());

            // Half as many labels as days (30 days give 15, 1 day gives 0), with granularity 1
            // from initLineAxis keeping labels on whole days.
            xAxis.setLabelCount(yVals1.size() / 2);

            YAxis yAxisLeftBar = chartBar.getAxisLeft();
            yAxisLeftBar.setAxisMaximum((float) (maxValue + 0.5));

            yAxisLeftBar.setLabelCount((int) (maxValue + maxValue / 2));

            XAxis xAxisBar = chartBar.getXAxis();
            xAxisBar.setAxisMaximum(yVals2.size());

            xAxisBar.setLabelCount((yVals2.size() / 2));

            // The horizontal chart's value axis is its right axis, the only one left enabled by
            // initBarHorizontalAxis; its maximum is not set here, so the chart decides the top of
            // the range.
            YAxis yAxisLeftHorizontalBar = chartBarHorizontal.getAxisRight();

            // Below 10 the label count follows the same maxValue * 1.5 rule as the other charts;
            // at 10 or above the axis keeps its default count.
            if (maxValue < 10) {
                yAxisLeftHorizontalBar.setLabelCount((int) (maxValue + maxValue / 2));
            }

            XAxis xAxisHorizontalBar = chartBarHorizontal.getXAxis();
            xAxisHorizontalBar.setAxisMaximum(yVals1.size());

            xAxisHorizontalBar.setLabelCount((yVals1.size() / 2));

            // Must run after both entry lists are filled and before the type branch, since the
            // "area" branch reads chart.getData() to enable filling.
            setData(yVals1, yVals2);


            // A null type throws here into the catch block; an unknown type matches no branch, so
            // the charts keep their layout visibility. The "line" branch leaves the toolbar flags
            // unchanged.
            if (type.equals("line")) {
                chart.setVisibility(View.VISIBLE);
                chartBar.setVisibility(View.GONE);
                chartBarHorizontal.setVisibility(View.GONE);
            } else {
                if (type.equals("area")) {
                    List<ILineDataSet> sets = ((LineData) chart.getData()).getDataSets();
                    for (ILineDataSet iSet : sets) {
                        LineDataSet set = (LineDataSet) iSet;
                        set.setDrawFilled(true);
                        set.setFillColor(ContextCompat.getColor(this, R.color.chart_wet_fill));
                    }
                    chart.invalidate();
                    chart.setVisibility(View.VISIBLE);
                    chartBar.setVisibility(View.GONE);
                    chartBarHorizontal.setVisibility(View.GONE);
                    // Only is2 is set, so just the second label is marked selected, and it gets
                    // the highlight colour to match the area chart now showing.
                    viewButtonToolbar.is2 = true;
                    viewButtonToolbar.setColorToText(viewButtonToolbar.getText2());
                    viewButtonToolbar.is4 = false;
                    viewButtonToolbar.is3 = false;
                    viewButtonToolbar.is1 = false;
                    viewButtonToolbar.invalidate();
                } else {
                    if (type.equals("bar")) {
                        chartBarHorizontal.setVisibility(View.GONE);
                        chartBar.setVisibility(View.VISIBLE);
                        chart.setVisibility(View.GONE);
                        // Only is3 is set, marking the third label as selected for the vertical
                        // bar chart.
                        viewButtonToolbar.is3 = true;
                        viewButtonToolbar.setColorToText(viewButtonToolbar.getText3());
                        viewButtonToolbar.is4 = false;
                        viewButtonToolbar.is2 = false;
                        viewButtonToolbar.is1 = false;
                        viewButtonToolbar.invalidate();
                    } else {
                        if (type.equals("hor_bar")) {
                            chartBarHorizontal.setVisibility(View.VISIBLE);
                            chartBar.setVisibility(View.GONE);
                            chart.setVisibility(View.GONE);
                            // Only is4 is set, marking the fourth label as selected for the
                            // horizontal bar chart.
                            viewButtonToolbar.is4 = true;
                            viewButtonToolbar.setColorToText(viewButtonToolbar.getText4());
                            viewButtonToolbar.is2 = false;
                            viewButtonToolbar.is3 = false;
                            viewButtonToolbar.is1 = false;
                            viewButtonToolbar.invalidate();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Crouton.makeText(this, "" + ex.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Row for the four labels: weight sum 4 and weight 1 on each TextView split the width into
     * equal quarters.
     */
    private LinearLayout createLayout() {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);
        ll.setWeightSum(4);
        return ll;
    }

    private TextView createTextView(int type) {
        TextView tv = new TextFontMedium(this);
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.weight = 1;
        tv.setLayoutParams(ll);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // setTextSize(float) takes scaled pixels, so the pixel dimension is divided by density;
        // for example 42 px at density 3 gives 14.
        tv.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_14) / dm.density);
        tv.setTextColor(ImageUtils.getThemeColor(this, R.attr._Main_background));
        tv.setTypeface(TotalApp.typefaceAverage);

        return tv;
    }

    /**
     * Line chart: days along the bottom from 0 in whole steps with day labels from
     * DayAxisValueFormatter. The y axis starts at 0 in half-unit steps with a dashed grid, and the
     * legend sits centred below the chart.
     */
    private void initLineAxis() {
        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(chart);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);

        xAxis.setAxisMinimum(0f);

        xAxis.setValueFormatter(xAxisFormatter);

        YAxis leftAxis = chart.getAxisLeft();

        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines


        leftAxis.setAxisMinimum(0f);
        // With granularity enabled, y-axis labels are never closer than 0.5 apart, whatever label
        // count onCreate requests.
        leftAxis.setGranularity(0.5f);
        leftAxis.setGranularityEnabled(true);

        leftAxis.enableGridDashedLine(10f, 5f, 5f);
        leftAxis.setDrawZeroLine(true);

        Legend l = chart.getLegend();

        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }

    /**
     * Same axis layout as the line chart for the vertical bar chart, but with a square legend form
     * and a dash pattern of 10 on and 10 off.
     */
    private void initBarAxis() {
        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(chartBar);

        XAxis xAxisBar = chartBar.getXAxis();
        xAxisBar.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxisBar.setDrawGridLines(false);
        xAxisBar.setGranularityEnabled(true);
        xAxisBar.setGranularity(1f);

        xAxisBar.setAxisMinimum(0f);

        xAxisBar.setValueFormatter(xAxisFormatter);

        YAxis leftAxisBar = chartBar.getAxisLeft();
        leftAxisBar.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines


        leftAxisBar.setAxisMinimum(0f);
        leftAxisBar.setGranularity(0.5f);
        leftAxisBar.enableGridDashedLine(10f, 10f, 0f);
        leftAxisBar.setGranularityEnabled(true);
        leftAxisBar.setDrawZeroLine(true);

        Legend lb = chartBar.getLegend();

        lb.setForm(Legend.LegendForm.SQUARE);
        lb.setTextSize(11f);
        lb.setTextColor(Color.BLACK);
        lb.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        lb.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        lb.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        lb.setDrawInside(false);
    }

    /**
     * The horizontal bar chart's x axis carries the days, and its right axis carries the values;
     * the left value axis is switched off.
     */
    private void initBarHorizontalAxis() {
        YAxis left = chartBarHorizontal.getAxisLeft();
        left.setDrawAxisLine(true);
        left.setDrawGridLines(true);
        left.setAxisMinimum(0f);

        // Must run before setData for the horizontal chart; it is a chart setting, so later data
        // replacement keeps it.
        chartBarHorizontal.setFitBars(true); // make the x-axis fit exactly all bars

        DayAxisValueFormatter xAxisFormatterHB = new DayAxisValueFormatter(chartBarHorizontal);


        XAxis xAxisHB = chartBarHorizontal.getXAxis();
        // Despite its name, this is the right axis, the one value axis enabled for this chart.
        YAxis leftAxisHB = chartBarHorizontal.getAxisRight();


        // makeActionWithCharts has already disabled every chart's right axis, and this runs after
        // it in onCreate, so only the horizontal chart gets it back. Swapping that order would
        // leave this chart with no value axis.
        chartBarHorizontal.getAxisRight().setEnabled(true);
        chartBarHorizontal.getAxisLeft().setEnabled(false);

        xAxisHB.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxisHB.setDrawGridLines(false);
        xAxisHB.setGranularity(1f);

        xAxisHB.setAxisMinimum(0f);

        xAxisHB.setValueFormatter(xAxisFormatterHB);

        leftAxisHB.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines

        leftAxisHB.setAxisMinimum(0f);
        leftAxisHB.enableGridDashedLine(10f, 10f, 0f);
        leftAxisHB.setGranularity(0.5f);
        leftAxisHB.setDrawZeroLine(true);

        Legend l = chartBarHorizontal.getLegend();

        l.setForm(Legend.LegendForm.SQUARE);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }

    /**
     * Shared setup applied to all three charts before their axis-specific init methods. It turns
     * off the grid background and description, enables touch, drag, scale and pinch zoom, hides
     * the right axis and starts a 2000 ms x animation.
     */
    private void makeActionWithCharts(BarLineChartBase chart) {
        // no grid background
        chart.setDrawGridBackground(false);

        // disable description text
        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        chart.animateX(2000);
    }

    /**
     * Builds new data for all three charts unless the line chart already holds a data set, in
     * which case the values are swapped in place. In-place replacement keeps each set's styling
     * and assumes the two bar charts also hold data, since both paths treat the three charts
     * together. The shown code gives the charts no data before onCreate calls this, so that first
     * call takes the else path.
     */
    private void setData(ArrayList<Entry> yVals1, ArrayList<BarEntry> yVals2) {

        LineDataSet lineSet = new LineDataSet(yVals1, "Sleep Duration");
        BarDataSet barSet = new BarDataSet(yVals2, "Sleep Duration");
        // Both bar sets wrap the same yVals2 list, yet they are separate BarDataSet objects, so
        // each chart owns and styles its own set.
        BarDataSet barHorizontalSet = new BarDataSet(yVals2, "Sleep Duration");

        if (chart.getData() != null &&
                ((LineData) chart.getData()).getDataSetCount() > 0) {
            // if already data exists
            LineDataSet set1 = ((LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0));
            // Setting values on the existing set and then notifying the data and chart makes the
            // chart recompute its ranges before drawing.
            set1.setValues(yVals1);
            ((LineData) chart.getData()).notifyDataChanged();
            chart.notifyDataSetChanged();

            BarDataSet setBar = ((BarDataSet) ((BarData) chartBar.getData()).getDataSetByIndex(0));
            setBar.setValues(yVals2);
            ((BarData) chartBar.getData()).notifyDataChanged();
            chartBar.notifyDataSetChanged();

            BarDataSet setBarHorizontal = ((BarDataSet) ((BarData) chartBarHorizontal.getData()).getDataSetByIndex(0));
            setBarHorizontal.setValues(yVals2);
            ((BarData) chartBarHorizontal.getData()).notifyDataChanged();
            chartBarHorizontal.notifyDataSetChanged();

        } else {
            initLineChart(lineSet);
            // create a data object with the data sets
            LineData data = new LineData(lineSet);

            /********Settings CHART**************/
            chart.setData(data);


            initBarChart(barSet);

            // create a data object with the data sets
            BarData dataBar = new BarData(barSet);

            // Bars are half a day wide against the x spacing of 1, leaving a gap as wide as each
            // bar.
            dataBar.setBarWidth(0.5f);

            /********Settings CHART BAR**************/
            chartBar.setData(dataBar);


            initBarChart(barHorizontalSet);

            // create a data object with the data sets
            BarData dataBarHorizontal = new BarData(barHorizontalSet);

            dataBarHorizontal.setBarWidth(0.5f);

            /********Settings CHART BAR HORIZONTAL**************/
            chartBarHorizontal.setData(dataBarHorizontal);
        }
    }

    /**
     * Styles the single line set: thin blue line, solid blue dots without holes, small value text
     * and no fill until an area mode turns it on.
     */
    private void initLineChart(LineDataSet lineSet) {


        lineSet.disableDashedLine();
        lineSet.disableDashedHighlightLine();

        lineSet.setColor(ContextCompat.getColor(this, R.color.th_blue));
        lineSet.setCircleColor(ContextCompat.getColor(this, R.color.th_blue));
        lineSet.setLineWidth(1f);
        lineSet.setCircleRadius(3f);
        lineSet.setDrawCircleHole(false);
        lineSet.setValueTextSize(8f);
        lineSet.setDrawFilled(false);
        lineSet.setFormLineWidth(1f);
        lineSet.setFormSize(15.f);

        // Value labels hide zero days and round the rest to whole numbers, so 7.6 shows "8" and
        // 7.4 shows "7".
        lineSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            if (value == 0f) {
                return "";
            } else {
                return String.valueOf(Math.round(value));
            }
        });

    }

    /**
     * Styles each bar set blue with value labels turned off, so the formatter below only shows
     * once drawing values is turned on.
     */
    private void initBarChart(BarDataSet barSet) {

        barSet.setColor(ContextCompat.getColor(this, R.color.th_blue));
        barSet.setDrawValues(false);
        barSet.setFormLineWidth(0.5f);
        barSet.setFormSize(15.f);

        barSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            if (value == 0f) {
                return "";
            } else {
                return String.valueOf(Math.round(value));
            }
        });

    }

    /**
     * Plain line mode: shows only the line chart and turns fill off on every line set. Any
     * exception, such as a chart with no data, is swallowed and leaves the view switch already
     * made.
     */
    @Override
    public void setLeftUp() {

        LogApp.debug("nappy", "setLeftUp");

        try {

            chartBarHorizontal.setVisibility(View.GONE);
            chartBar.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);

            List<ILineDataSet> sets = ((LineData) chart.getData()).getDataSets();

            for (ILineDataSet iSet : sets) {

                LineDataSet set = (LineDataSet) iSet;
                set.setDrawFilled(false);

            }
            chart.invalidate();

        } catch (Exception ex) {

        }
    }

    @Override
    public void setLeftDown() {

        LogApp.debug("nappy", "setLeftDown");

        chartBarHorizontal.setVisibility(View.GONE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.VISIBLE);

        // Unlike setLeftUp this has no catch, so a chart with no data is left as it is.
        if (chart.getData() == null) {
            return;
        }
        // Turns on the chart_wet_fill area under every line set, the same fill the "area" start
        // type applies in onCreate.
        List<ILineDataSet> sets = ((LineData) chart.getData()).getDataSets();

        for (ILineDataSet iSet : sets) {

            LineDataSet set = (LineDataSet) iSet;
            set.setDrawFilled(true);

            set.setFillColor(ContextCompat.getColor(this, R.color.chart_wet_fill));

        }

        // The fill flags only change set properties, so the chart is redrawn to show them.
        chart.invalidate();
    }

    /**
     * Vertical bar mode only changes which chart is visible; the bar data was already built in
     * setData.
     */
    @Override
    public void setRightUp() {

        LogApp.debug("nappy", "setRightUp");

        chartBarHorizontal.setVisibility(View.GONE);
        chartBar.setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);
    }

    /**
     * Horizontal bar mode shows only the horizontal chart, with its data and axes unchanged from
     * onCreate.
     */
    @Override
    public void setRightDown() {

        LogApp.debug("nappy", "setRightDown");

        chartBarHorizontal.setVisibility(View.VISIBLE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.GONE);

    }
}
